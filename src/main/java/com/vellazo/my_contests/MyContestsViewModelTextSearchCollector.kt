/*
 * Re-filters every contest list held by the view model whenever the search text emits, doing the
 * work on the injected dispatcher.
 */
package com.vellazo.my_contests

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class MyContestsViewModelTextSearchCollector(
    private val dispatcher: CoroutineDispatcher,
    private val model: MyContestsViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        withContext(dispatcher) {
            model.run {
                // The emitted string is not read here; each list is passed through
                // model.filteredContests instead.
                filteredCompletedContests = filteredContests(completedContests)
                filteredAcceptedUpcomingContests = filteredContests(acceptedUpcomingContests)
                filteredSentContestInvites = filteredContests(sentContestInvites)
                filteredInProgressContests = filteredContests(inProgressContests)
                filteredContestInvites = filteredContests(contestInviteList)
                // The view-all list is refetched only while a view-all type is selected.
                if (viewAllType.value != null) {
                    fetchViewAllMatchups(true)
                }
            }
        }
    }
}
