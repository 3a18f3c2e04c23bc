/*
 * Adds the My Contests screen to a navigation graph under the route from MyContestsDestination and
 * passes every navigation callback straight through to MyContestsRoute. The host supplies each
 * lambda, so the graph's owner decides where each action leads.
 */
@file:JvmName("MyContestsDestinationKt")

package com.vellazo.my_contests.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.VerificationProcedure
import com.vellazo.matchup.MatchupType
import com.vellazo.my_contests.MyContestsRoute

fun NavGraphBuilder.myContestsGraph(
    onBackClick: () -> Unit,
    navigateToCreateSportsContestMethod: (MatchupType) -> Unit,
    navigateToCreateGYPContestMethod: () -> Unit,
    navigateToContestDetails: (MatchupType) -> Unit,
    navigateToRecreationalMatchupDetails: (id: String) -> Unit,
    navigateToAddFunds: () -> Unit,
    navigateToVerificationFlow: (VerificationProcedure) -> Unit,
    navigateToViewAllMyContests: () -> Unit,
) {
    composable(route = MyContestsDestination.route) {
        // No view model is passed here, so MyContestsRoute uses its own default; the View All
        // graph later borrows the instance scoped to whichever back stack entry opened it.
        MyContestsRoute(
            onBackClick = onBackClick,
            navigateToAddFunds = navigateToAddFunds,
            navigateToVerificationFlow = navigateToVerificationFlow,
            navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
            navigateToCreateGYPContestMethod = navigateToCreateGYPContestMethod,
            navigateToContestDetails = navigateToContestDetails,
            navigateToRecreationalMatchupDetails = navigateToRecreationalMatchupDetails,
            navigateToViewAllMyContests = navigateToViewAllMyContests,
        )
    }
}
