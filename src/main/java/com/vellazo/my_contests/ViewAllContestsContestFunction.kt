/*
 * Handles a press on a contest card in the view-all list. It records which kind of card was
 * pressed and then picks which details screen to open. The analytic depends on the stored list
 * item, while the navigation depends on the MatchupType passed in, so the two choices are made
 * independently.
 */
package com.vellazo.my_contests

import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.RecreationalGame
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.my_contests.analytic.ContestCardAnalytics

internal class ViewAllContestsContestFunction(
    private val contestItem: ContestListItem,
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val showRecreationalMatchupDetails: (String) -> Unit,
    private val showContestDetails: (MatchupType) -> Unit,
) : Function1<MatchupType, Unit> {
    override fun invoke(contestType: MatchupType) {
        // Track which kind of contest card was pressed before opening its details
        when (contestItem) {
            is TopLevelContestListItem -> {
                val contest = contestItem.contest
                when (val subtype = contest.subtype) {
                    is RecreationalGame -> {
                        // Any structure other than TeamVTeam is recorded as a free-for-all press,
                        // and non-recreational subtypes record nothing.
                        if (subtype.teamStructure == RecreationalGame.TeamStructure.TeamVTeam) {
                            trackAnalytic(ContestCardAnalytics.VSCardPressed)
                        } else {
                            trackAnalytic(ContestCardAnalytics.FFACardPressed)
                        }
                    }

                    else -> {} // Do nothing
                }
            }

            is TournamentContestListItem -> {
                trackAnalytic(ContestCardAnalytics.TournamentCardPressed)
            }

            else -> {}
        }

        // For example, a top-level matchup with a RecreationalGame subtype opens
        // showRecreationalMatchupDetails with only its id, while a tournament or any other type
        // passes the whole type to showContestDetails.
        if (
            contestType is TopLevelMatchupType && contestType.subtype is RecreationalGame
        ) {
            showRecreationalMatchupDetails(contestType.id)
        } else {
            showContestDetails(contestType)
        }
    }
}
