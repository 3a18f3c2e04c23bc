/*
 * Returns the given matchup-list state as is, whatever user is passed alongside it.
 */
package com.vellazo.my_contests

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.matchup.MatchupType

private class ContestsAsyncPassthrough {
    suspend operator fun invoke(
        contestsAsync: Async<List<MatchupType>>,
        user: LucraUser,
    ): Async<List<MatchupType>> {
        return contestsAsync
    }
}
