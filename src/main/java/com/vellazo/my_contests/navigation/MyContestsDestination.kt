/*
 * Defines the fixed destination and route strings for the My Contests screen.
 */
package com.vellazo.my_contests.navigation

import com.vellazo.LucraNavigationDestination

object MyContestsDestination : LucraNavigationDestination {
    override val destination = "my_contests_destination"
    override val route = "my_contests_route"
}
