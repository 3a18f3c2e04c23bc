/*
 * Stores every emitted referral-link state on the view model and, when the state is successful,
 * passes its link string to the selected contest, if one is set.
 */
package com.vellazo.my_contests

import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.isSuccessful

import kotlinx.coroutines.flow.FlowCollector

private class SelectedContestReferralLinkCollector(private val viewModel: MyContestsViewModel) :
    FlowCollector<Async<String>> {
    override suspend fun emit(value: Async<String>) {
        viewModel.selectedContestReferralLink = value
        if (value.isSuccessful()) {
            viewModel.selectedContest?.updateReferralLink(value())
        }
    }
}
