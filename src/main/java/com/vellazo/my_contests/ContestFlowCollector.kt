/*
 * Collects each emitted matchup-list state on the given dispatcher, turns a successful list into
 * contest list items through the view model and hands them to onSuccess, passes a failure's error
 * to onError, then calls onComplete.
 */
package com.vellazo.my_contests

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.matchup.MatchupType

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

private class ContestFlowCollector(
    private val dispatcher: CoroutineDispatcher,
    private val onSuccess: (match: List<ContestListItem>) -> Unit,
    private val onError: (e: Throwable) -> Unit,
    private val onComplete: () -> Unit,
    private val viewModel: MyContestsViewModel,
) : FlowCollector<Async<List<MatchupType>>> {
    override suspend fun emit(value: Async<List<MatchupType>>) {
        withContext(dispatcher) {
            // Any Async state other than Success or Fail reaches neither callback.
            when (value) {
                is Success -> {
                    // Each matchup is turned into a list item, leaving the second argument at its default.
                    onSuccess(value().map {
                        viewModel.toContestListItem(
                            matchupType = it,
                            scoreType = null,
                        )
                    })
                }
                is Fail -> onError(value.error)
                else -> {}
            }
            // This runs after every emission, not only terminal ones, and is skipped if onSuccess
            // or onError throws.
            onComplete()
        }
    }
}
