/*
 * Records analytics events. The analytics service itself isn't part of this module: each event is
 * logged through Timber under the "Analytics" tag.
 */
package com.vellazo.logger

import com.vellazo.logger.model.AnalyticParts
import timber.log.Timber

class LucraLogger {
    fun trackFromParts(parts: AnalyticParts) {
        Timber.tag("Analytics").i("%s %s %s", parts.page, parts.action, parts.description)
    }
}
