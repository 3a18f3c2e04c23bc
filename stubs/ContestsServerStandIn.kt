/*
 * Stand-in for the contests server, which can't be had here. It keeps an in-memory store read from
 * a JSON data file (stubs/contests.json: the user, configuration, open gates, the referral links'
 * base address and the contests) and implements the repositories over it: the user's contests of
 * each section, filtered by status, creator and search text and paged; accepting and passing
 * invites, which makes every subscription emit again; and referral links.
 */
package com.vellazo.stubs

import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration
import com.vellazo.data.model.ReferralLink
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.contest_repository.impl.ViewAllCreatorFilter
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.MatchupType.Status
import com.vellazo.matchup.RecreationalGame
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import org.json.JSONObject

class ContestsServerStandIn(data: String) :
    UserRepository,
    ConfigurationRepository,
    FeatureFlagRepository,
    ReferralRepository,
    ContestRepository,
    CompositeContestRepository {
    private val root = JSONObject(data)
    private val contests = root.getJSONArray("contests")

    /** Counts the store's changes; each subscription emits again when it moves. */
    private val changes = MutableStateFlow(0)

    override suspend fun getCurrentUser(): LucraUser? = root.optJSONObject("user")?.let {
        LucraUser(
            id = it.getString("id"),
            balance = it.getDouble("balance"),
            verificationProcedure = if (it.has("verificationProcedure")) VerificationProcedure(it.getString("verificationProcedure")) else null,
        )
    }

    override val latestConfiguration: StateFlow<Configuration?> = MutableStateFlow(
        root.optJSONObject("configuration")?.let {
            Configuration(it.optBoolean("statsEnabled"), it.optBoolean("gypEnabled"), it.optBoolean("sywEnabled"))
        },
    )

    override suspend fun checkGate(gate: Gate): Boolean = gate.name in root.strings("gates")

    override fun getReferralLink(contestId: String, userId: String): Flow<Async<ReferralLink>> = flow {
        emit(Loading())
        emit(
            if (synchronized(contests) { find(contestId) } != null) {
                Success(ReferralLink("${root.getString("referralBaseUrl")}/$contestId?referrer=$userId"))
            } else {
                Fail(NoSuchElementException("No contest $contestId"))
            },
        )
    }

    override suspend fun acceptContest(contestId: String, userId: String) = change(contestId) {
        it.put("status", Status.CONFIRMED.name)
        it.put("participantIds", JSONArray(it.strings("participantIds") + userId))
        it.put("inviteeIds", JSONArray(it.strings("inviteeIds") - userId))
    }

    override suspend fun passContest(contestId: String, userId: String) = change(contestId) {
        it.put("inviteeIds", JSONArray(it.strings("inviteeIds") - userId))
    }

    override fun subAndQueryAllOpenContestInvites(scope: CoroutineScope, uid: String, quantity: Int) =
        subscribe(scope, uid, listOf(Status.OPEN), ViewAllCreatorFilter.EXCLUDE_ME, quantity)

    override fun subAndQueryAllInProgress(scope: CoroutineScope, uid: String, quantity: Int) =
        subscribe(scope, uid, listOf(Status.LOCKED, Status.PENDING_OUTCOMES), ViewAllCreatorFilter.ANY, quantity)

    override fun subAndQueryAllCompletedContests(scope: CoroutineScope, uid: String, quantity: Int) =
        subscribe(scope, uid, Status.entries.filter { it.isFinished }, ViewAllCreatorFilter.ANY, quantity)

    override fun subAndQueryAllAcceptedUpcomingContests(scope: CoroutineScope, uid: String, quantity: Int) =
        subscribe(scope, uid, listOf(Status.CONFIRMED), ViewAllCreatorFilter.ANY, quantity)

    override fun subAndQueryAllSentContestInvites(scope: CoroutineScope, uid: String, quantity: Int) =
        subscribe(scope, uid, listOf(Status.OPEN), ViewAllCreatorFilter.ONLY_ME, quantity)

    override suspend fun queryViewAllMatchups(
        uid: String,
        statuses: List<Status>,
        searchText: String,
        maxResults: Int,
        dataOffset: Int,
        creatorFilter: ViewAllCreatorFilter,
    ): List<MatchupType> = select(uid, statuses, creatorFilter, searchText, dataOffset, maxResults)

    private fun subscribe(
        scope: CoroutineScope,
        uid: String,
        statuses: List<Status>,
        creatorFilter: ViewAllCreatorFilter,
        quantity: Int,
    ): Flow<Async<List<MatchupType>>> = changes
        .map<Int, Async<List<MatchupType>>> { Success(select(uid, statuses, creatorFilter, "", 0, quantity)) }
        .stateIn(scope, SharingStarted.Eagerly, Loading())

    /**
     * The contests the user created, takes part in or is invited to, of the given statuses and
     * creators, whose title holds the search text (ignoring case; a blank text keeps all), in the
     * data file's order from offset on, at most count of them.
     */
    private fun select(
        uid: String,
        statuses: List<Status>,
        creatorFilter: ViewAllCreatorFilter,
        searchText: String,
        offset: Int,
        count: Int,
    ): List<MatchupType> = synchronized(contests) {
        storedContests()
            .filter {
                val isMine = it.getString("creatorId") == uid
                Status.valueOf(it.getString("status")) in statuses &&
                    (isMine || uid in it.strings("participantIds") || uid in it.strings("inviteeIds")) &&
                    when (creatorFilter) {
                        ViewAllCreatorFilter.EXCLUDE_ME -> !isMine
                        ViewAllCreatorFilter.ONLY_ME -> isMine
                        ViewAllCreatorFilter.ANY -> true
                    } &&
                    (searchText.isBlank() || it.getString("title").contains(searchText, ignoreCase = true))
            }
            .drop(offset)
            .take(count)
            .map(::toMatchupType)
    }

    private fun change(contestId: String, edit: (JSONObject) -> Unit) {
        synchronized(contests) { find(contestId)?.let(edit) }
        changes.update { it + 1 }
    }

    private fun find(contestId: String): JSONObject? = storedContests().firstOrNull { it.getString("id") == contestId }

    private fun storedContests(): List<JSONObject> = List(contests.length()) { contests.getJSONObject(it) }

    private fun toMatchupType(contest: JSONObject): MatchupType = with(contest) {
        val status = Status.valueOf(getString("status"))
        val createdAt = optString("createdAt").ifEmpty { null }
        val updatedAt = optString("updatedAt").ifEmpty { null }
        if (optBoolean("tournament")) {
            TournamentMatchupType(getString("id"), getString("title"), status, getString("creatorId"), getDouble("wager"), createdAt, updatedAt)
        } else {
            TopLevelMatchupType(
                getString("id"), getString("title"), status, getString("creatorId"), getDouble("wager"), createdAt, updatedAt,
                subtype = optString("teamStructure").ifEmpty { null }?.let { RecreationalGame(RecreationalGame.TeamStructure.valueOf(it)) },
                spread = if (has("spread")) getDouble("spread") else null,
                startTime = optString("startTime").ifEmpty { null },
            )
        }
    }

    private fun JSONObject.strings(key: String): List<String> =
        optJSONArray(key)?.let { array -> List(array.length()) { array.getString(it) } }.orEmpty()
}
