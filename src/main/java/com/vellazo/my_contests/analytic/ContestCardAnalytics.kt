/*
 * Defines the fixed analytics events for pressing a contest card, one per card kind, all tagged
 * with the Profile page and the Pressed action and told apart only by their description.
 */
package com.vellazo.my_contests.analytic

import com.vellazo.logger.model.AnalyticParts
import com.vellazo.logger.model.AnalyticsActions
import com.vellazo.logger.model.AnalyticsPages

object ContestCardAnalytics {

    val VSCardPressed = AnalyticParts(
        page = AnalyticsPages.Profile,
        action = AnalyticsActions.Pressed,
        description = "VSCard"
    )

    val TournamentCardPressed = AnalyticParts(
        page = AnalyticsPages.Profile,
        action = AnalyticsActions.Pressed,
        description = "TournamentCard"
    )

    val FFACardPressed = AnalyticParts(
        page = AnalyticsPages.Profile,
        action = AnalyticsActions.Pressed,
        description = "FFACard"
    )
}
