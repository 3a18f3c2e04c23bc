/*
 * Holds the latest configuration from the backend, null until one is known.
 */
package com.vellazo.data.repository

import com.vellazo.data.model.Configuration
import kotlinx.coroutines.flow.StateFlow

interface ConfigurationRepository {
    val latestConfiguration: StateFlow<Configuration?>
}
