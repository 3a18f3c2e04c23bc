/*
 * The feature gates that the contests screens check.
 */
package com.vellazo.data.repository.feature_flag.impl

enum class Gate {
    SPREADS_ENABLED,
    STATS_ENABLED,
    GYP_FTP_ENABLED,
}
