/*
 * A contest as a list shows it: the contest, whether the signed-in user created it, and the
 * referral link once one is known.
 */
package com.vellazo.contest_list_item

import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType

abstract class ContestListItem(val isCreatedByCurrentUser: Boolean) {
    abstract val contest: MatchupType

    private var referralLink: String? = null

    fun retrieveReferralLink(): String? = referralLink

    fun updateReferralLink(link: String?) {
        referralLink = link
    }
}

class TopLevelContestListItem(
    override val contest: TopLevelMatchupType,
    isCreatedByCurrentUser: Boolean,
) : ContestListItem(isCreatedByCurrentUser)

class TournamentContestListItem(
    override val contest: TournamentMatchupType,
    isCreatedByCurrentUser: Boolean,
) : ContestListItem(isCreatedByCurrentUser)
