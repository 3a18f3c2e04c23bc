/*
 * The My Contests screen. In normal mode it starts the view model once and shows five sections
 * (invites, in progress, completed, accepted upcoming, sent invites), each a row of contest cards
 * with a "View all" control; in view-all mode it shows the chosen section's paged list, loading
 * more at its end. Both have a back control and the search field, and share a referral link as
 * soon as one is fetched.
 */
package com.vellazo.my_contests

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.VerificationProcedure
import com.vellazo.common.Success
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.core.designsystem.component.contests.card.ContestCard
import com.vellazo.di.localSdkDependencies
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.RecreationalGame
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.my_contests.MyContestsViewModel.ViewAllType
import com.vellazo.my_contests.components.SimpleShimmerRow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Height of the placeholder row shown while a section initializes.
 */
private val CARD_HEIGHT = 150.dp

/**
 * The default view model comes from viewModel(), scoped to the current ViewModelStoreOwner and
 * built once through a factory over the provided SdkDependencies; later recompositions reuse it.
 * isViewAllMode chooses between the five-section layout and a single paged list.
 */
@Composable
internal fun MyContestsRoute(
    onBackClick: () -> Unit,
    navigateToAddFunds: () -> Unit,
    navigateToVerificationFlow: (VerificationProcedure) -> Unit,
    navigateToCreateSportsContestMethod: (MatchupType) -> Unit,
    navigateToCreateGYPContestMethod: () -> Unit,
    navigateToContestDetails: (MatchupType) -> Unit,
    navigateToRecreationalMatchupDetails: (id: String) -> Unit,
    navigateToViewAllMyContests: () -> Unit,
    viewModel: MyContestsViewModel = viewModel(factory = MyContestsViewModel.Factory(localSdkDependencies.current)),
    isViewAllMode: Boolean = false,
) {
    // Saved with the back stack entry, so coming back from view all keeps the state as it is.
    var refreshed by rememberSaveable { mutableStateOf(false) }
    // Runs each time this composable enters composition. The saveable flag also survives a
    // configuration change, so refreshState runs once per screen instance rather than on every
    // rotation. View-all mode never calls it.
    LaunchedEffect(Unit) {
        if (!isViewAllMode && !refreshed) {
            refreshed = true
            viewModel.refreshState()
        }
    }
    // Shares each link fetched while the screen shows, not one that was already there.
    val context = LocalContext.current
    // snapshotFlow emits the current value at once, which drop(1) discards, and then each change;
    // Loading and Fail states are skipped. Success doesn't override equals, so a fresh Success
    // that holds the same link still counts as a change and opens the chooser again. The effect
    // restarts only if the view model instance changes.
    LaunchedEffect(viewModel) {
        snapshotFlow { viewModel.selectedContestReferralLink }.drop(1).filterIsInstance<Success<String>>().collect {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, it())
            context.startActivity(Intent.createChooser(send, null))
        }
    }

    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Computed once, with no key, as the smaller of the screen width less 48dp and 350dp: e.g.
    // 312dp on a 360dp screen and 350dp on a 412dp one. A later change of screenWidth within the
    // same composition doesn't update it.
    val cardMaxWidth = remember { mutableStateOf(minOf(screenWidth - 48.dp, 350.dp)) }
    // Recreational-game contests open the game creator with no contest. Everything else, sports
    // matchups and tournaments alike, opens the sports creator with the contest. Because subtype
    // is nullable, the is-check amounts to a non-null test.
    val createContest = { matchupType: MatchupType ->
        if (matchupType is TopLevelMatchupType && matchupType.subtype is RecreationalGame) {
            navigateToCreateGYPContestMethod()
        } else {
            navigateToCreateSportsContestMethod(matchupType)
        }
    }
    // Passes the host's callbacks into the shared acceptContest. A pending verification wins
    // first, then a short balance: e.g. a balance of 5.0 against a 10.0 wager opens add funds.
    // Only otherwise is the invite accepted.
    val onAcceptContest = { item: ContestListItem ->
        viewModel.acceptContest(item, navigateToVerificationFlow, navigateToAddFunds)
    }
    // Only selects the contest; the share sheet is opened by the effect above once
    // selectedContestReferralLink becomes a new Success.
    val onRemindFriends: (ContestListItem) -> Unit = { viewModel.updateSelectedContest(it) }
    val searchText by viewModel.searchText.collectAsState()
    val viewAllTitle by viewModel.viewAllContestTitle.collectAsState()

    Column(Modifier.fillMaxSize().background(Color.White)) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            BasicText("< Back", Modifier.clickable(onClick = onBackClick).padding(8.dp))
            BasicText(
                if (isViewAllMode) viewAllTitle else "My Contests",
                style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
            )
        }
        // The field is driven by the view model: each edit goes to updateSearchText, and the shown
        // text comes back through searchText. The decoration draws the grey Search hint only while
        // the text is empty, and always draws the field after it.
        BasicTextField(
            value = searchText,
            onValueChange = viewModel::updateSearchText,
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth().border(1.dp, Color.Gray).padding(8.dp),
            singleLine = true,
            decorationBox = { field -> if (searchText.isEmpty()) BasicText("Search", style = TextStyle(Color.Gray)); field() },
        )
        if (isViewAllMode) {
            val contests by viewModel.viewAllContestListItems.collectAsState()
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(contests.size) { index ->
                    val item = contests[index]
                    // isLoggedIn is fixed to true, so open and finished contests always show their
                    // controls here. Items are addressed by index with no key, and each callback
                    // ignores the contest the card passes and acts on the captured item.
                    ContestCard(
                        item = item,
                        isLoggedIn = true,
                        onCreateContest = ViewAllContestsCreateContestFunction(createContest),
                        onContestDetails = ViewAllContestsContestFunction(
                            item,
                            viewModel::trackAnalytic,
                            navigateToRecreationalMatchupDetails,
                            navigateToContestDetails,
                        ),
                        onAcceptBet = { onAcceptContest(item) },
                        onPassBet = { viewModel.passContest(item) },
                        onRequestParlayFlowEntry = { onRemindFriends(item) },
                        maxWidth = cardMaxWidth.value,
                        enableSpread = viewModel.enableSpread,
                    )
                    // Only the last item's composition starts a load, keyed on the list size. With
                    // 20 contests, showing index 19 loads once; if the page grows the list to 40,
                    // showing index 39 loads again. A load that adds nothing leaves the size and
                    // key unchanged, so the load doesn't repeat while that item stays composed.
                    if (index == contests.lastIndex) {
                        LaunchedEffect(contests.size) { viewModel.loadMoreViewAllResults() }
                    }
                }
                // While a page loads, one extra item follows the cards.
                if (viewModel.isLoadingMoreViewAll) {
                    item(content = ComposableSingletons.loadingItem)
                }
            }
        } else {
            // Builds each section's row content from that section's list, with the view model's
            // own functions passed by reference.
            val rowItemContent = { contests: List<ContestListItem> ->
                ContestRowItemContent(
                    items = contests,
                    createContest = createContest,
                    trackAnalytic = viewModel::trackAnalytic,
                    showContestDetails = navigateToContestDetails,
                    onAcceptContest = onAcceptContest,
                    onPassContest = viewModel::passContest,
                    onRemindFriends = onRemindFriends,
                    enableSpread = viewModel.enableSpread,
                    cardMaxWidth = cardMaxWidth,
                )
            }
            // The header title depends on whether stats are enabled. View all records the chosen
            // section in the view model first, and only then navigates.
            val section = @Composable { type: ViewAllType, isInitializing: Boolean, contests: List<ContestListItem> ->
                ContestSection(
                    title = if (viewModel.statsEnabled) viewModel.getTitleForViewAllType(type) else viewModel.getTitleForViewAllTypeNoStats(type),
                    isInitializing = isInitializing,
                    contests = contests,
                    screenWidth = screenWidth,
                    onViewAll = {
                        viewModel.viewAllContests(type)
                        navigateToViewAllMyContests()
                    },
                    rowItemContent = rowItemContent(contests),
                )
            }
            // The five sections stack in a fixed order in one vertically scrolling column, each
            // with its own initializing flag and list; the cards inside each section scroll
            // horizontally.
            Column(Modifier.verticalScroll(rememberScrollState()).padding(top = 8.dp)) {
                section(ViewAllType.OPEN_INVITES, viewModel.isInitializingContestInvites, viewModel.filteredContestInvites)
                section(ViewAllType.IN_PROGRESS, viewModel.isInitializingInProgress, viewModel.filteredInProgressContests)
                section(ViewAllType.COMPLETED, viewModel.isInitializingCompletedContests, viewModel.filteredCompletedContests)
                section(ViewAllType.UPCOMING, viewModel.isInitializingUpcomingContests, viewModel.filteredAcceptedUpcomingContests)
                section(ViewAllType.SENT_INVITES, viewModel.isInitializingSentInvites, viewModel.filteredSentContestInvites)
            }
        }
    }
}

/**
 * The title's weight of 1 pushes View all to the right end of the header row.
 */
@Composable
private fun ContestSection(
    title: String,
    isInitializing: Boolean,
    contests: List<ContestListItem>,
    screenWidth: Dp,
    onViewAll: () -> Unit,
    rowItemContent: ContestRowItemContent,
) {
    Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        BasicText(title, Modifier.weight(1f), style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold))
        BasicText("View all", Modifier.clickable(onClick = onViewAll).padding(8.dp), style = TextStyle(Color(0xFF1565C0)))
    }
    // While the section initializes, a placeholder row stands in for the cards. Afterwards the row
    // shows even when the list is empty, which leaves just the header.
    if (isInitializing) {
        SimpleShimmerRow(screenWidth = screenWidth, cardHeight = CARD_HEIGHT)
    } else {
        LazyRow(
            modifier = Modifier.padding(bottom = 16.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Item keys are built from the contests' ids and the content type from the contests
            // list; the row content is invoked with the item scope and the index.
            items(
                count = contests.size,
                key = ContestRowItemsKey({ it.contest.id }, contests),
                contentType = ContestRowItemsContentType(ContestRowItemsDefaultContentType, contests),
            ) { index -> rowItemContent(this, index) }
        }
    }
}
