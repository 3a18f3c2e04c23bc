/*
 * Renders one contest card from a list by index and wires the card's buttons back to the
 * screen-level handlers held in the constructor. Each callback is wrapped in remember, keyed on
 * its handler and the current item, so recomposing with the same inputs reuses the same lambda
 * instances. A press for details first records an analytic chosen by the item's kind and then
 * opens the details. The width is read from the shared cardMaxWidth state on every composition, so
 * changing that state resizes every card built here.
 */
package com.vellazo.my_contests

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem
import com.vellazo.core.designsystem.component.contests.card.ContestCard
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.RecreationalGame
import com.vellazo.my_contests.analytic.ContestCardAnalytics

/**
 * Holds the list data and callbacks; invoke composes the card for the item at the given position
 * in items.
 */
class ContestRowItemContent(
    private val items: List<ContestListItem>,
    private val createContest: (MatchupType) -> Unit,
    private val trackAnalytic: (AnalyticParts) -> Unit,
    private val showContestDetails: (MatchupType) -> Unit,
    private val onAcceptContest: (ContestListItem) -> Unit,
    private val onPassContest: (ContestListItem) -> Unit,
    private val onRemindFriends: (ContestListItem) -> Unit,
    private val enableSpread: Boolean,
    private val cardMaxWidth: MutableState<Dp>,
) {
    /**
     * index must be within items, because an out-of-range index throws from the list lookup.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val contestItem = items[index]
        // isLoggedIn is always true here. The accept, pass and remind callbacks ignore the
        // MatchupType the card hands back and act on the whole list item instead.
        ContestCard(
            item = contestItem,
            isLoggedIn = true,
            onCreateContest = remember(createContest) {
                { matchupType: MatchupType -> createContest(matchupType) }
            },
            onContestDetails = remember(contestItem, trackAnalytic, showContestDetails) {
                { matchupType: MatchupType ->
                    // Track which kind of contest card was pressed before opening its details
                    if (contestItem is TopLevelContestListItem) {
                        val subtype = contestItem.contest.subtype
                        // A top-level item whose subtype is not a RecreationalGame records
                        // nothing, and so does any item kind other than top-level or tournament.
                        if (subtype is RecreationalGame) {
                            // Any team structure other than TeamVTeam counts as a free-for-all
                            // press.
                            if (subtype.teamStructure == RecreationalGame.TeamStructure.TeamVTeam) {
                                trackAnalytic(ContestCardAnalytics.VSCardPressed)
                            } else {
                                trackAnalytic(ContestCardAnalytics.FFACardPressed)
                            }
                        }
                    } else if (contestItem is TournamentContestListItem) {
                        trackAnalytic(ContestCardAnalytics.TournamentCardPressed)
                    }
                    // Details open for every item kind, whether or not an analytic was recorded.
                    showContestDetails(matchupType)
                }
            },
            onAcceptBet = remember(onAcceptContest, contestItem) {
                { _: MatchupType -> onAcceptContest(contestItem) }
            },
            onPassBet = remember(onPassContest, contestItem) {
                { _: MatchupType -> onPassContest(contestItem) }
            },
            onRequestParlayFlowEntry = remember(onRemindFriends, contestItem) {
                { _: MatchupType -> onRemindFriends(contestItem) }
            },
            maxWidth = cardMaxWidth.value,
            enableSpread = enableSpread,
        )
    }
}
