/*
 * Adds the View All My Contests screen to a navigation graph, reusing MyContestsRoute in view-all
 * mode. Rather than making its own view model, it finds the back stack entry below it and reads
 * the MyContestsViewModel scoped to that entry. It must therefore be opened on top of an existing
 * entry, and both screens then share the same view model state.
 */
@file:JvmName("ViewAllMyContestsDestinationKt")

package com.vellazo.my_contests.navigation

import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.vellazo.VerificationProcedure
import com.vellazo.di.localSdkDependencies
import com.vellazo.matchup.MatchupType
import com.vellazo.my_contests.MyContestsRoute
import com.vellazo.my_contests.MyContestsViewModel

fun NavGraphBuilder.viewAllMyContestsGraph(
    onBackClick: () -> Unit,
    navigateToCreateSportsContestMethod: (MatchupType) -> Unit,
    navigateToCreateGYPContestMethod: () -> Unit,
    navigateToContestDetails: (MatchupType) -> Unit,
    navigateToAddFunds: () -> Unit,
    navigateToVerificationFlow: (VerificationProcedure) -> Unit,
    navigateToRecreationalMatchupDetails: (id: String) -> Unit,
    navController: NavController,
) {
    composable(route = ViewAllMyContestsDestination.route) {
        // Share the view model of the screen this one was opened from
        val parentEntry = remember(it) {
            // Throws IllegalArgumentException when this is the first entry on the back stack;
            // remember(it) runs this lookup only once per entry.
            val parentRoute = navController.previousBackStackEntry?.destination?.route
                ?: throw IllegalArgumentException("View All My Contests requires the previous back stack entry to exist!")
            navController.getBackStackEntry(parentRoute)
        }

        val sdkDependencies = localSdkDependencies.current
        // Returns the instance the parent entry already holds, or uses the factory to create one
        // if that entry has none yet.
        val parentViewModel = viewModel<MyContestsViewModel>(
            viewModelStoreOwner = parentEntry,
            factory = MyContestsViewModel.Factory(sdkDependencies),
        )

        // A remembered no-op, so the View All action does nothing on this screen and the same
        // lambda is passed on every recomposition.
        val navigateToViewAllMyContests = remember { {} }

        MyContestsRoute(
            onBackClick = onBackClick,
            navigateToAddFunds = navigateToAddFunds,
            navigateToVerificationFlow = navigateToVerificationFlow,
            viewModel = parentViewModel,
            navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
            navigateToCreateGYPContestMethod = navigateToCreateGYPContestMethod,
            navigateToContestDetails = navigateToContestDetails,
            navigateToRecreationalMatchupDetails = navigateToRecreationalMatchupDetails,
            navigateToViewAllMyContests = navigateToViewAllMyContests,
            isViewAllMode = true,
        )
    }
}
