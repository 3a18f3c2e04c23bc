/*
 * Delegates the upcoming refresh to subscribeAndQueryUpcomingContests on the view model.
 */
package com.vellazo.my_contests

internal suspend fun MyContestsViewModel.refreshUpcomingContests() {
    subscribeAndQueryUpcomingContests()
}
