/*
 * Delegates the in-progress refresh to subscribeAndQueryInProgressContests on the view model.
 */
package com.vellazo.my_contests

internal suspend fun MyContestsViewModel.refreshInProgressContests() {
    subscribeAndQueryInProgressContests()
}
