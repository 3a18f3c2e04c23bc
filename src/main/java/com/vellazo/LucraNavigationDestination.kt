/*
 * A screen that a navigation graph can hold: its destination name and the route it is added under.
 */
package com.vellazo

interface LucraNavigationDestination {
    val destination: String
    val route: String
}
