/*
 * What every contest list screen's view model shares: the search text and the filter it applies,
 * the signed-in user, the list of open invites from others, turning contests into list items,
 * referral links, and accepting or passing an invite.
 */
package com.vellazo.base_contest_list_components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem
import com.vellazo.data.model.ReferralLink
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseContestViewModel(
    private val contestRepository: ContestRepository,
    protected val compositeContestRepository: CompositeContestRepository,
    private val userRepository: UserRepository,
    private val referralRepository: ReferralRepository,
    configurationRepository: ConfigurationRepository,
    logger: LucraLogger,
    eventService: EventService,
    deviceSecurity: DeviceSecurity,
) : ViewModel() {
    protected val _searchText = MutableStateFlow("")
    val searchText: StateFlow<String> = _searchText

    protected val _uiState = MutableStateFlow(ContestListUiState.Loading)

    /** The signed-in user once findBaseInfo has found one. */
    protected val currentUserDeferred = MutableStateFlow<LucraUser?>(null)

    var isInitializingContestInvites by mutableStateOf(true)
        private set
    var contestInviteList by mutableStateOf<List<ContestListItem>>(emptyList())
        private set
    var filteredContestInvites by mutableStateOf<List<ContestListItem>>(emptyList())
        internal set

    protected suspend fun findBaseInfo() {
        currentUserDeferred.value = userRepository.getCurrentUser()
    }

    /** The signed-in user, found first if findBaseInfo hasn't run; null when nobody is signed in. */
    protected suspend fun waitForCurrentUser(): LucraUser? {
        if (currentUserDeferred.value == null) findBaseInfo()
        return currentUserDeferred.value
    }

    protected fun userId(): String = currentUserDeferred.value?.id.orEmpty()

    /**
     * Keeps contestInviteList and filteredContestInvites in step with the invites subscription, in
     * the background; the initializing flag clears after its first emission.
     */
    protected fun subscribeToOpenInvites() {
        viewModelScope.launch(Dispatchers.IO) {
            compositeContestRepository.subAndQueryAllOpenContestInvites(viewModelScope, userId(), 20)
                .collect { result ->
                    if (result is Success) {
                        contestInviteList = result().map { toContestListItem(it) }
                        filteredContestInvites = filteredContests(contestInviteList)
                    } else if (result is Fail) {
                        Timber.e(result.error, "Error loading contest invites")
                    }
                    isInitializingContestInvites = false
                }
        }
    }

    /** The contests whose title contains the search text, ignoring case; a blank text keeps all. */
    fun filteredContests(contests: List<ContestListItem>): List<ContestListItem> {
        val text = searchText.value
        return if (text.isBlank()) contests else contests.filter { it.contest.title.contains(text, ignoreCase = true) }
    }

    /** scoreType is for lists that show scores; none here does, and callers leave it null. */
    fun toContestListItem(matchupType: MatchupType, scoreType: String? = null): ContestListItem {
        val isCreatedByCurrentUser = matchupType.creatorId == userId()
        return when (matchupType) {
            is TopLevelMatchupType -> TopLevelContestListItem(matchupType, isCreatedByCurrentUser)
            is TournamentMatchupType -> TournamentContestListItem(matchupType, isCreatedByCurrentUser)
        }
    }

    protected fun getReferralLink(contest: ContestListItem, user: LucraUser): Flow<Async<ReferralLink>> =
        referralRepository.getReferralLink(contest.contest.id, user.id)

    /**
     * Sends a user who still has to verify to that verification, and one whose balance is below the
     * wager to add funds; otherwise the backend accepts the invite.
     */
    fun acceptContest(
        item: ContestListItem,
        navigateToVerificationFlow: (VerificationProcedure) -> Unit,
        navigateToAddFunds: () -> Unit,
    ) {
        viewModelScope.launch {
            val user = waitForCurrentUser() ?: return@launch
            val procedure = user.verificationProcedure
            when {
                procedure != null -> navigateToVerificationFlow(procedure)
                user.balance < item.contest.wager -> navigateToAddFunds()
                else -> contestRepository.acceptContest(item.contest.id, user.id)
            }
        }
    }

    fun passContest(item: ContestListItem) {
        viewModelScope.launch { contestRepository.passContest(item.contest.id, userId()) }
    }
}
