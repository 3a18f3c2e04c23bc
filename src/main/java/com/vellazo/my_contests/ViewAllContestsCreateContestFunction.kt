/*
 * Wraps a create-contest callback as a function object, forwarding each MatchupType to it
 * unchanged.
 */
package com.vellazo.my_contests

import com.vellazo.matchup.MatchupType

internal class ViewAllContestsCreateContestFunction(
    private val createContest: (MatchupType) -> Unit,
) : Function1<MatchupType, Unit> {
    override fun invoke(matchupType: MatchupType) {
        return createContest(matchupType)
    }
}
