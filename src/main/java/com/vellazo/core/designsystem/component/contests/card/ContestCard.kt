/*
 * A contest's card: its title, status and wager, its spread when spreads are enabled, and the
 * controls that apply to it: Accept and Pass on an open invite from someone else, Remind friends on
 * the user's own open invite, Create on a finished contest. Pressing the card opens its details.
 */
package com.vellazo.core.designsystem.component.contests.card

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.MatchupType.Status
import com.vellazo.matchup.TopLevelMatchupType

/**
 * Each callback gets the contest rather than the list item, so a caller that needs the item has to
 * capture it itself. At most one group of controls shows, chosen by the when below: a CONFIRMED,
 * LOCKED or PENDING_OUTCOMES contest gets none, and with isLoggedIn false only the text and the
 * press that opens details remain.
 */
@Composable
fun ContestCard(
    item: ContestListItem,
    isLoggedIn: Boolean,
    onCreateContest: (MatchupType) -> Unit,
    onContestDetails: (MatchupType) -> Unit,
    onAcceptBet: (MatchupType) -> Unit,
    onPassBet: (MatchupType) -> Unit,
    onRequestParlayFlowEntry: (MatchupType) -> Unit,
    maxWidth: Dp,
    enableSpread: Boolean,
) {
    val contest = item.contest
    // The background comes before clickable and the padding after it, so the whole rounded card,
    // padding included, opens the details; a press on one of the buttons is taken by that button's
    // own clickable.
    Column(
        modifier = Modifier
            .width(maxWidth)
            .background(Color(0xFFE3EAF5), RoundedCornerShape(12.dp))
            .clickable { onContestDetails(contest) }
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        BasicText(contest.title, style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold))
        BasicText(contest.status.name)
        BasicText("Wager: ${contest.wager}")
        // Only a top-level matchup has a spread, and the is-check smart-casts contest so spread
        // can be read; a tournament, or a null spread, shows nothing even with spreads enabled.
        if (enableSpread && contest is TopLevelMatchupType && contest.spread != null) {
            BasicText("Spread: ${contest.spread}")
        }
        // The controls act for a signed-in user only.
        if (isLoggedIn) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                when {
                    // Order matters: this branch takes the open invites from other users, so the
                    // next OPEN branch only ever sees the user's own invites.
                    contest.status == Status.OPEN && !item.isCreatedByCurrentUser -> {
                        CardButton("Accept", Color(0xFF2E7D32)) { onAcceptBet(contest) }
                        CardButton("Pass", Color(0xFFC62828)) { onPassBet(contest) }
                    }
                    contest.status == Status.OPEN -> {
                        CardButton("Remind friends", Color(0xFF1565C0)) { onRequestParlayFlowEntry(contest) }
                    }
                    // isFinished compares enum order, so CLOSED_TIE and every CANCELED_* status
                    // also offer Create, e.g. CANCELED_BY_OWNER.
                    contest.status.isFinished -> {
                        CardButton("Create", Color(0xFF6A1B9A)) { onCreateContest(contest) }
                    }
                }
            }
        }
    }
}

/**
 * Draws the label as white bold text on a rounded pill of the given color; the padding comes after
 * clickable, so the whole pill is the tap target.
 */
@Composable
private fun CardButton(label: String, color: Color, onClick: () -> Unit) {
    BasicText(
        text = label,
        modifier = Modifier
            .background(color, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        style = TextStyle(color = Color.White, fontWeight = FontWeight.Bold),
    )
}
