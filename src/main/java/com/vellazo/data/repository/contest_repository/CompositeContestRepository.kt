/*
 * Queries a user's contests. Each subAndQuery* subscription, kept alive in the given scope, emits
 * Loading, then the user's first `quantity` contests of its section, and again whenever they change.
 * queryViewAllMatchups reads one page of a section, matching the search text, and throws when it
 * fails.
 */
package com.vellazo.data.repository.contest_repository

import com.vellazo.common.Async
import com.vellazo.data.repository.contest_repository.impl.ViewAllCreatorFilter
import com.vellazo.matchup.MatchupType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface CompositeContestRepository {
    /** Open contests that others invited the user to. */
    fun subAndQueryAllOpenContestInvites(scope: CoroutineScope, uid: String, quantity: Int): Flow<Async<List<MatchupType>>>

    fun subAndQueryAllInProgress(scope: CoroutineScope, uid: String, quantity: Int): Flow<Async<List<MatchupType>>>

    fun subAndQueryAllCompletedContests(scope: CoroutineScope, uid: String, quantity: Int): Flow<Async<List<MatchupType>>>

    fun subAndQueryAllAcceptedUpcomingContests(scope: CoroutineScope, uid: String, quantity: Int): Flow<Async<List<MatchupType>>>

    /** Open contests that the user created. */
    fun subAndQueryAllSentContestInvites(scope: CoroutineScope, uid: String, quantity: Int): Flow<Async<List<MatchupType>>>

    suspend fun queryViewAllMatchups(
        uid: String,
        statuses: List<MatchupType.Status>,
        searchText: String,
        maxResults: Int,
        dataOffset: Int,
        creatorFilter: ViewAllCreatorFilter,
    ): List<MatchupType>
}
