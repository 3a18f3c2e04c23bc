/*
 * Defines the fixed destination and route strings for the View All My Contests screen.
 */
package com.vellazo.my_contests.navigation

import com.vellazo.LucraNavigationDestination

object ViewAllMyContestsDestination : LucraNavigationDestination {
    override val destination = "view_all_my_contests_destination"
    override val route = "view_all_my_contests_route"
}
