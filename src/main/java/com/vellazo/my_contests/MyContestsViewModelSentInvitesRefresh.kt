/*
 * Delegates the sent-invites refresh to subscribeAndQuerySentInvites on the view model.
 */
package com.vellazo.my_contests

internal suspend fun MyContestsViewModel.refreshSentInvites() {
    subscribeAndQuerySentInvites()
}
