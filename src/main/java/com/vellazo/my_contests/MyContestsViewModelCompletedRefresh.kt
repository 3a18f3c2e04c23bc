/*
 * Delegates the completed refresh to subscribeAndQueryCompletedContests on the view model.
 */
package com.vellazo.my_contests

internal suspend fun MyContestsViewModel.refreshCompletedContests() {
    subscribeAndQueryCompletedContests()
}
