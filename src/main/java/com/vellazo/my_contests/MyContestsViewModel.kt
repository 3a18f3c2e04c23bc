/*
 * Backs the "my contests" screen with four live contest lists (in progress, completed, accepted
 * upcoming and sent invites), a search filter over them, a referral link for the selected contest
 * and a paged "view all" list. refreshState must be called to start everything: it waits for the
 * current user, then starts one child coroutine per list, and each pipes repository results
 * through subscribeToContest into a raw list plus a public filtered copy. The search text shared
 * with the base class re-filters all four raw lists and the base class's invites after typing
 * pauses, and fetches an open view-all list again. The view-all section keeps its own offset and
 * has-more state, separate from the live lists, and fetches ten items per page.
 */
package com.vellazo.my_contests

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.base_contest_list_components.BaseContestViewModel
import com.vellazo.base_contest_list_components.ContestListUiState
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.Uninitialized
import com.vellazo.common.parseDate
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.contest_repository.impl.ViewAllCreatorFilter
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.di.SdkDependencies
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.logger.model.AnalyticParts
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.MatchupType.Status
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

// Shared constants: a five-minute window, 300000 milliseconds, and two item counts.
val RECENT_CREATED_THRESHOLD_MINS = TimeUnit.MINUTES.toMillis(5)
private const val DEFAULT_CONTEST_LIMIT = 20
private const val VIEW_ALL_PAGE_SIZE = 10

/**
 * Holds Compose state that the screen reads directly. Its setters are private, but for those of
 * the filtered lists and statsEnabled, which the package's collectors also set.
 */
internal class MyContestsViewModel(
  contestRepository: ContestRepository,
  userRepository: UserRepository,
  referralRepository: ReferralRepository,
  configurationRepository: ConfigurationRepository,
  featureFlagRepository: FeatureFlagRepository,
  compositeContestRepository: CompositeContestRepository,
  deviceSecurity: DeviceSecurity,
  eventService: EventService,
  private val logger: LucraLogger,
) : BaseContestViewModel(
  contestRepository = contestRepository,
  compositeContestRepository = compositeContestRepository,
  userRepository = userRepository,
  referralRepository = referralRepository,
  configurationRepository = configurationRepository,
  logger = logger,
  eventService = eventService,
  deviceSecurity = deviceSecurity,
) {
  /**
   * Each section has three values: a flag that stays true until its first emission is handled, the
   * unfiltered list that search re-filters from, and the filtered list the UI shows.
   */
  var isInitializingCompletedContests by mutableStateOf(true)
    private set
  internal var completedContests by mutableStateOf<List<ContestListItem>>(emptyList())
  var filteredCompletedContests by mutableStateOf<List<ContestListItem>>(emptyList())
    internal set

  var isInitializingInProgress by mutableStateOf(true)
    private set
  internal var inProgressContests by mutableStateOf<List<ContestListItem>>(emptyList())
  var filteredInProgressContests by mutableStateOf<List<ContestListItem>>(emptyList())
    internal set

  var isInitializingUpcomingContests by mutableStateOf(true)
    private set
  internal var acceptedUpcomingContests by mutableStateOf<List<ContestListItem>>(emptyList())
  var filteredAcceptedUpcomingContests by mutableStateOf<List<ContestListItem>>(emptyList())
    internal set

  var isInitializingSentInvites by mutableStateOf(true)
    private set
  internal var sentContestInvites by mutableStateOf<List<ContestListItem>>(emptyList())
  var filteredSentContestInvites by mutableStateOf<List<ContestListItem>>(emptyList())
    internal set

  var selectedContest by mutableStateOf<ContestListItem?>(null)
    private set
  /**
   * Starts Uninitialized and is only moved to Loading, Success or Fail by updateSelectedContest.
   */
  var selectedContestReferralLink by mutableStateOf<Async<String>>(Uninitialized)

  // Functional State Updates

  internal fun trackAnalytic(fromParts: AnalyticParts) {
    logger.trackFromParts(fromParts)
  }

  /**
   * Runs on the IO dispatcher. A non-blank link already held by the contest is published at once;
   * otherwise the state goes to Loading and a link is fetched for the current user.
   */
  fun updateSelectedContest(contestListItem: ContestListItem?): Job = viewModelScope.launch(Dispatchers.IO) {
    selectedContest = contestListItem
    val referralLink = selectedContest?.retrieveReferralLink()
    if (referralLink.isNullOrBlank()) {
      selectedContestReferralLink = Loading(null)

      val user = waitForCurrentUser()
      if (user != null) {
        // Every emission from the referral flow is mirrored into the state. Any Async variant
        // other than Success, Loading or Fail throws and ends this coroutine.
        getReferralLink(selectedContest!!, user).collect {
          when (it) {
            is Success -> {
              selectedContestReferralLink = Success(it().link)
            }
            is Loading -> {
              selectedContestReferralLink = Loading()
            }
            is Fail -> {
              selectedContestReferralLink = Fail(it.error)
            }
            else -> {
              throw IllegalStateException("Unknown state ${it.javaClass.simpleName}")
            }
          }
        }
      } else {
        selectedContestReferralLink =
          Fail(IllegalStateException("No user found to generate link"))
      }
    } else {
      selectedContestReferralLink = Success(referralLink)
    }
  }

  /**
   * Clears the search text unless maintainSearch is true, so that a pull-to-refresh can keep the
   * user's query.
   */
  fun refreshState(maintainSearch: Boolean = false) {
    if (!maintainSearch) {
      _searchText.value = ""
    }
    viewModelScope.launch {
      findBaseInfo()

      // The user is awaited first because each query below reads userId() when it builds its flow.
      waitForCurrentUser()

      // Subscribe and launch coroutines to query each type
      subscribeToOpenInvites()

      // Each list runs in its own child coroutine, because collecting one subscription suspends
      // and calling them in sequence would hold up the lists after it.
      launch(Dispatchers.IO) {
        subscribeAndQueryInProgressContests()
      }

      launch(Dispatchers.IO) {
        subscribeAndQueryCompletedContests()
      }

      launch(Dispatchers.IO) {
        subscribeAndQueryUpcomingContests()
      }

      launch(Dispatchers.IO) {
        subscribeAndQuerySentInvites()
      }

      setupTextSearch()
      _uiState.value = ContestListUiState.Success
    }
  }

  /**
   * The first value is dropped because the lists are already filtered with the current text when
   * each subscription delivers data. The 500 ms debounce means typing "abc" within half a second
   * triggers a single re-filter.
   */
  private suspend fun setupTextSearch() {
    // When text changes, re-filter each contest list
    searchText
      .drop(1) // Skips the first initial value in which the text is still empty
      .debounce(500) // Start after given ms of no input changes
      // Filtering runs on Default because it is CPU work over all five lists. No createdAt sort
      // is applied here, so re-filtered lists keep the order of the raw lists.
      .collect(MyContestsViewModelTextSearchCollector(Dispatchers.Default, this))
  }

  fun updateSearchText(text: String) {
    _searchText.value = text
  }

  /**
   * Subscribes for the user's first 20 in-progress contests. The raw list keeps repository order
   * and the displayed list is sorted by createdAt, newest first.
   */
  internal suspend fun subscribeAndQueryInProgressContests() {
    subscribeToContest(
      queryFlow = compositeContestRepository.subAndQueryAllInProgress(
        scope = viewModelScope,
        uid = userId(),
        quantity = DEFAULT_CONTEST_LIMIT,
      ),
      onSuccess = { contests ->
        inProgressContests = contests
        filteredInProgressContests = filteredContests(contests)
          .sortedByDescending { it.contest.createdAt }
      },
      onError = { Timber.e(it, "Error loading in-progress contests") },
      onComplete = { isInitializingInProgress = false },
    )
  }

  internal suspend fun subscribeAndQueryCompletedContests() {
    subscribeToContest(
      queryFlow = compositeContestRepository.subAndQueryAllCompletedContests(
        scope = viewModelScope,
        uid = userId(),
        quantity = DEFAULT_CONTEST_LIMIT,
      ),
      onSuccess = { contests ->
        completedContests = contests
        filteredCompletedContests = filteredContests(contests)
          .sortedByDescending { it.contest.createdAt }
      },
      onError = { Timber.e(it, "Error loading completed contests") },
      onComplete = { isInitializingCompletedContests = false },
    )
  }

  internal suspend fun subscribeAndQueryUpcomingContests() {
    subscribeToContest(
      queryFlow = compositeContestRepository.subAndQueryAllAcceptedUpcomingContests(
        scope = viewModelScope,
        uid = userId(),
        quantity = DEFAULT_CONTEST_LIMIT,
      ),
      onSuccess = { contests ->
        acceptedUpcomingContests = contests
        filteredAcceptedUpcomingContests = filteredContests(contests)
          .sortedByDescending { it.contest.createdAt }
      },
      onError = { Timber.e(it, "Error loading upcoming contests") },
      onComplete = { isInitializingUpcomingContests = false },
    )
  }

  /**
   * The raw list stores the sortSentInvites order, which search re-filtering keeps. Data arriving
   * from the subscription is re-sorted by createdAt, newest first, before display.
   */
  internal suspend fun subscribeAndQuerySentInvites() {
    subscribeToContest(
      queryFlow = compositeContestRepository.subAndQueryAllSentContestInvites(
        scope = viewModelScope,
        uid = userId(),
        quantity = DEFAULT_CONTEST_LIMIT,
      ),
      onSuccess = { contests ->
        sentContestInvites = sortSentInvites(contests)
        filteredSentContestInvites = filteredContests(sentContestInvites)
          .sortedByDescending { it.contest.createdAt }
      },
      onError = { Timber.e(it, "Error loading sent invites") },
      onComplete = { isInitializingSentInvites = false },
    )
  }

  /**
   * Combining with currentUserDeferred.filterNotNull() holds back every result until a user
   * exists. A later user emission re-delivers the latest result paired with the new user.
   */
  private suspend fun subscribeToContest(
    queryFlow: Flow<Async<List<MatchupType>>>,
    onSuccess: (List<ContestListItem>) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
  ) {
    combine(
      queryFlow,
      currentUserDeferred.filterNotNull(),
    ) { result, user ->
      Pair(result, user)
    }
      .collect { (result, _) ->
        withContext(Dispatchers.IO) {
          when (result) {
            is Success -> {
              // Each MatchupType is converted with the base class's toContestListItem, and
              // onSuccess receives the whole converted list.
              val contests = result()
                .map { toContestListItem(it) }
              onSuccess(contests)
            }
            is Loading -> {
              // No-op: keep existing content while loading
            }
            is Fail -> {
              onError(result.error)
            }
            is Uninitialized -> {
              // No-op
            }
          }
          // onComplete runs after every emission, including Loading and Fail, so a section's
          // initializing flag clears after its first emission of any kind.
          onComplete()
        }
      }
  }

  /**
   * Comparator: when both createdAt values parse and either one lies within
   * RECENT_CREATED_THRESHOLD_MINS of now (as an absolute millisecond difference), the two are
   * ordered by creation time, oldest first. Otherwise they are ordered by start time, and items
   * that are not TopLevelContestListItem count as 0 and sort first.
   */
  private fun sortSentInvites(contests: List<ContestListItem>): List<ContestListItem> {
    return contests.sortedWith { contest1, contest2 ->
      // If either contest was created recently, sort by creation time
      val contest1CreatedAt = parseDate(contest1.contest.createdAt)
      val contest2CreatedAt = parseDate(contest2.contest.createdAt)
      if (contest1CreatedAt != null && contest2CreatedAt != null) {
        // The current time is read again for each comparison, so one sort can see slightly
        // different "now" values.
        val currentTime = Date().time
        val contest1CreatedAgo = abs(contest1CreatedAt.time - currentTime)
        val contest2CreatedAgo = abs(contest2CreatedAt.time - currentTime)
        if (contest1CreatedAgo < RECENT_CREATED_THRESHOLD_MINS || contest2CreatedAgo < RECENT_CREATED_THRESHOLD_MINS) {
          return@sortedWith contest1CreatedAt.compareTo(contest2CreatedAt)
        }
      }

      // Otherwise, sort by start time
      val contest1StartTime = when (contest1) {
        is TopLevelContestListItem -> contest1.contest.startTimeInterval()
        else -> 0L
      }
      // Example: top-level items starting at 2000 and 1000 and a non-top-level item order as 0,
      // 1000, 2000.
      val contest2StartTime = when (contest2) {
        is TopLevelContestListItem -> contest2.contest.startTimeInterval()
        else -> 0L
      }
      contest1StartTime.compareTo(contest2StartTime)
    }
  }

  /**
   * View-all paging state. viewAllOffset counts items already loaded, and viewAllHasMore stops
   * further loads once a short or failed page is seen.
   */
  internal val viewAllType = MutableStateFlow<ViewAllType?>(null)
  var viewAllContestListItems = MutableStateFlow<List<ContestListItem>>(emptyList())

  var isLoadingMoreViewAll by mutableStateOf(false)
    private set
  private var viewAllOffset = 0
  private var viewAllHasMore = true
  private var viewAllJob: Job? = null

  /**
   * Choosing a type always starts over from offset 0 and replaces any list already shown.
   */
  fun viewAllContests(type: ViewAllType) {
    viewAllType.value = type
    viewAllHasMore = true
    viewAllOffset = 0
    fetchViewAllMatchups(reset = true)
  }

  fun loadMoreViewAllResults() {
    fetchViewAllMatchups(reset = false)
  }

  /**
   * With no type chosen, nothing happens. A non-reset load is skipped while a page is loading or
   * when no pages remain. A reset always goes ahead.
   */
  internal fun fetchViewAllMatchups(reset: Boolean) {
    val type = viewAllType.value ?: return
    if (!reset && (!viewAllHasMore || isLoadingMoreViewAll)) return
    isLoadingMoreViewAll = true
    if (reset) {
      viewAllContestListItems.value = emptyList()
      viewAllHasMore = true
      viewAllOffset = 0
    }
    // The offset is captured before launching, so the request uses the value current at call time.
    val dataOffset = if (reset) 0 else viewAllOffset

    // Cancelling the previous job keeps a page from an earlier type or query from being appended
    // after a reset.
    viewAllJob?.cancel()
    viewAllJob = viewModelScope.launch {
      try {
        // Uses the current search text, so view-all results match the query typed on the main
        // screen.
        val result = compositeContestRepository.queryViewAllMatchups(
          uid = userId(),
          statuses = statusesFor(type),
          searchText = searchText.value,
          maxResults = VIEW_ALL_PAGE_SIZE,
          dataOffset = dataOffset,
          creatorFilter = creatorFilterFor(type),
        )
        val newItems = result.map { toContestListItem(it) }
        viewAllContestListItems.value = if (reset) {
          newItems
        } else {
          viewAllContestListItems.value + newItems
        }
        // Example: the first page returns 10, so the offset becomes 10 and more is expected. The
        // next page returns 4, so the offset becomes 14 and viewAllHasMore becomes false.
        viewAllOffset = dataOffset + newItems.size
        viewAllHasMore = newItems.size >= VIEW_ALL_PAGE_SIZE
      } catch (e: Exception) {
        Timber.e(e, "Error loading view all contests for $type")
        // After a failure, loadMoreViewAllResults does nothing until viewAllContests resets the
        // paging.
        viewAllHasMore = false
      } finally {
        isLoadingMoreViewAll = false
      }
    }
  }

  private fun statusesFor(type: ViewAllType): List<MatchupType.Status> = when (type) {
    // Open invites and sent invites share the OPEN status and are told apart only by the creator
    // filter in creatorFilterFor.
    ViewAllType.OPEN_INVITES, ViewAllType.SENT_INVITES -> listOf(Status.OPEN)
    ViewAllType.IN_PROGRESS -> listOf(Status.LOCKED, Status.PENDING_OUTCOMES)
    ViewAllType.COMPLETED -> listOf(
      Status.CLOSED,
      Status.CLOSED_TIE,
      Status.CANCELED_PLAYER_INACTIVE,
      Status.CANCELED_GAME_CANCELED,
      Status.CANCELED_NOT_ACCEPTED,
      Status.CANCELED_BY_OWNER,
      Status.CANCELED_THROUGH_API,
    )
    ViewAllType.UPCOMING -> listOf(Status.CONFIRMED)
  }

  /**
   * EXCLUDE_ME shows invites from others, ONLY_ME shows invites this user created, and the
   * remaining types include contests from any creator.
   */
  private fun creatorFilterFor(type: ViewAllType): ViewAllCreatorFilter = when (type) {
    ViewAllType.OPEN_INVITES -> ViewAllCreatorFilter.EXCLUDE_ME
    ViewAllType.SENT_INVITES -> ViewAllCreatorFilter.ONLY_ME
    ViewAllType.IN_PROGRESS,
    ViewAllType.COMPLETED,
    ViewAllType.UPCOMING,
    -> ViewAllCreatorFilter.ANY
  }

  enum class ViewAllType {
    OPEN_INVITES,
    IN_PROGRESS,
    COMPLETED,
    UPCOMING,
    SENT_INVITES,
  }

  /**
   * Titles used when stats are enabled.
   */
  internal fun getTitleForViewAllType(type: ViewAllType?): String = when (type) {
    ViewAllType.OPEN_INVITES -> "Matchup Invites"
    ViewAllType.IN_PROGRESS -> "In Progress Matchups"
    ViewAllType.COMPLETED -> "Completed Matchups"
    ViewAllType.UPCOMING -> "Accepted Upcoming Matchups"
    ViewAllType.SENT_INVITES -> "Waiting to be Accepted"
    null -> ""
  }

  /**
   * Titles used when stats are disabled. Only SENT_INVITES, and null (no type yet, ""), have the
   * same text in both variants.
   */
  internal fun getTitleForViewAllTypeNoStats(type: ViewAllType?): String = when (type) {
    ViewAllType.OPEN_INVITES -> "Tournament Invites"
    ViewAllType.IN_PROGRESS -> "In Progress Tournaments"
    ViewAllType.COMPLETED -> "Completed Tournaments"
    ViewAllType.UPCOMING -> "Accepted Upcoming Tournaments"
    ViewAllType.SENT_INVITES -> "Waiting to be Accepted"
    null -> ""
  }

  /**
   * The title is computed from statsEnabled only when a view-all type is emitted, so a later
   * statsEnabled change alone does not alter it. The combine with the item list adds no new
   * content, and stateIn starts eagerly with an empty string until a type is chosen.
   */
  val viewAllContestTitle: StateFlow<String> = combine(
    viewAllType.filterNotNull()
      .map { type ->
        if (statsEnabled) getTitleForViewAllType(type) else getTitleForViewAllTypeNoStats(type)
      },
    viewAllContestListItems,
  ) { title, _ -> title }
    .stateIn(viewModelScope, SharingStarted.Eagerly, "")

  var enableSpread by mutableStateOf(false)
    private set

  var statsEnabled by mutableStateOf(true)
    internal set

  /**
   * The spreads gate is read once. statsEnabled is recomputed on every non-null configuration and
   * is true only when both the gate and the configuration allow stats.
   */
  init {
    viewModelScope.launch {
      enableSpread = featureFlagRepository.checkGate(Gate.SPREADS_ENABLED)
      configurationRepository.latestConfiguration.filterNotNull().collect { cfg ->
        statsEnabled = featureFlagRepository.checkGate(Gate.STATS_ENABLED) && cfg.statsEnabled
      }
    }
  }

  companion object {
    /**
     * Builds the view model from the SDK dependency container so it can be obtained through the
     * lifecycle ViewModelProvider.
     */
    fun Factory(deps: SdkDependencies) = viewModelFactory {
      initializer {
        MyContestsViewModel(
          deps.contestRepository,
          deps.userRepository,
          deps.referralRepository,
          deps.configurationRepository,
          deps.featureFlagRepository,
          deps.compositeContestRepository,
          deps.deviceSecurity,
          deps.eventService,
          deps.lucraLogger,
        )
      }
    }
  }
}
