/*
 * The start: hosts My Contests and its view-all screen in a NavHost, over the stand-in backend
 * (stubs/ContestsServerStandIn.kt) read from a data file: the one the intent's "data" extra names,
 * else stubs/contests.json. The host's part of each navigation that leads out of the module is a
 * Toast naming where it leads and the contest (or the verification procedure).
 */
package com.vellazo.my_contests

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.vellazo.VerificationProcedure
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.di.SdkDependencies
import com.vellazo.di.localSdkDependencies
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.matchup.MatchupType
import com.vellazo.my_contests.navigation.MyContestsDestination
import com.vellazo.my_contests.navigation.ViewAllMyContestsDestination
import com.vellazo.my_contests.navigation.myContestsGraph
import com.vellazo.my_contests.navigation.viewAllMyContestsGraph
import com.vellazo.stubs.ContestsServerStandIn
import java.io.File
import timber.log.Timber

/**
 * Everything is set up in onCreate, so a recreated activity reads the data file again and builds a
 * new backend and a new set of dependencies.
 */
class MyContestsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checking treeCount stops a recreated activity from planting a second DebugTree, which
        // would log each line twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // The file is read whole on the main thread. A relative path, such as the default,
        // resolves against the process's working directory. If the file can't be read, readText
        // throws and onCreate doesn't finish.
        val backend = ContestsServerStandIn(File(intent.getStringExtra("data") ?: "stubs/contests.json").readText())
        // One backend object fills all six repository roles, so contests, the user, referral
        // links, configuration and feature gates all come from the same object.
        val sdkDependencies = SdkDependencies(
            contestRepository = backend,
            userRepository = backend,
            referralRepository = backend,
            configurationRepository = backend,
            featureFlagRepository = backend,
            compositeContestRepository = backend,
            deviceSecurity = DeviceSecurity(),
            eventService = EventService(),
            lucraLogger = LucraLogger(),
        )
        // Every outward navigation below only shows a short Toast through show, which uses the
        // activity as its Context.
        val show = { text: String -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }
        // The sports variant receives the contest, while the game variant receives nothing; this
        // matches MyContestsRoute, which sends recreational-game contests to the game variant.
        val navigateToCreateSportsContestMethod = { it: MatchupType -> show("Create sports contest like ${it.id}") }
        val navigateToCreateGYPContestMethod = { show("Create game contest") }
        val navigateToContestDetails = { it: MatchupType -> show("Contest details ${it.id}") }
        val navigateToRecreationalMatchupDetails = { id: String -> show("Recreational matchup details $id") }
        val navigateToAddFunds = { show("Add funds") }
        val navigateToVerificationFlow = { it: VerificationProcedure -> show("Verification ${it.name}") }
        setContent {
            val navController = rememberNavController()
            // Pops while there is an entry under the current one, e.g. going back from the
            // view-all screen to My Contests; on the start destination it finishes the activity
            // instead.
            val onBackClick: () -> Unit = { if (navController.previousBackStackEntry != null) navController.popBackStack() else finish() }
            // The provider wraps the NavHost so that each destination's default view model factory
            // can read localSdkDependencies.current.
            CompositionLocalProvider(localSdkDependencies provides sdkDependencies) {
                NavHost(navController = navController, startDestination = MyContestsDestination.route) {
                    // The view-all route carries no section; MyContestsRoute records the chosen
                    // section through viewModel.viewAllContests before it calls
                    // navigateToViewAllMyContests.
                    myContestsGraph(
                        onBackClick = onBackClick,
                        navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
                        navigateToCreateGYPContestMethod = navigateToCreateGYPContestMethod,
                        navigateToContestDetails = navigateToContestDetails,
                        navigateToRecreationalMatchupDetails = navigateToRecreationalMatchupDetails,
                        navigateToAddFunds = navigateToAddFunds,
                        navigateToVerificationFlow = navigateToVerificationFlow,
                        navigateToViewAllMyContests = { navController.navigate(ViewAllMyContestsDestination.route) },
                    )
                    // Takes the same outward callbacks plus navController, and has no way to open
                    // view all again.
                    viewAllMyContestsGraph(
                        onBackClick = onBackClick,
                        navigateToCreateSportsContestMethod = navigateToCreateSportsContestMethod,
                        navigateToCreateGYPContestMethod = navigateToCreateGYPContestMethod,
                        navigateToContestDetails = navigateToContestDetails,
                        navigateToAddFunds = navigateToAddFunds,
                        navigateToVerificationFlow = navigateToVerificationFlow,
                        navigateToRecreationalMatchupDetails = navigateToRecreationalMatchupDetails,
                        navController = navController,
                    )
                }
            }
        }
    }
}
