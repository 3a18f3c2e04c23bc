/*
 * One analytics event: the page it happened on, the action, and what was acted on.
 */
package com.vellazo.logger.model

data class AnalyticParts(
    val page: AnalyticsPages,
    val action: AnalyticsActions,
    val description: String,
)

enum class AnalyticsPages {
    Profile,
}

enum class AnalyticsActions {
    Pressed,
}
