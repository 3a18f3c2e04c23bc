/*
 * Tests MyContestsViewModel directly against an in-memory backend read from the test data, with no
 * screen. The backend fills every repository slot, and a test can replace only the composite
 * contest repository. Each model has refreshState called before use. The tests cover how the
 * view-all types split invites by creator, that a failed page load stops further paging, and when
 * the referral link fails.
 */
package com.vellazo.my_contests

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vellazo.common.Fail
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.impl.ViewAllCreatorFilter
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.my_contests.MyContestsViewModel.ViewAllType
import com.vellazo.stubs.ContestsServerStandIn
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MyContestsViewModelTest {
    private fun viewModel(
        data: String = testData(),
        contests: (ContestsServerStandIn) -> CompositeContestRepository = { it },
    ): MyContestsViewModel {
        val backend = ContestsServerStandIn(data)
        // The same backend fills five repository slots, so a replaced contest repository still
        // reads the same user, configuration and gates.
        return MyContestsViewModel(backend, backend, backend, backend, backend, contests(backend), DeviceSecurity(), EventService(), LucraLogger())
            .apply { refreshState() }
    }

    /**
     * Reads the items right after the call, so it relies on viewAllContests having set them by the
     * time it returns.
     */
    private fun MyContestsViewModel.viewAllIds(type: ViewAllType): List<String> {
        viewAllContests(type)
        return viewAllContestListItems.value.map { it.contest.id }
    }

    @Test fun viewAllOfInvitesAndOfSentInvitesTellOthersContestsFromTheUsersOwn() {
        val model = viewModel()
        // Open invites are open contests others created, i1 and i2; sent invites are the user's
        // own open contest, s1.
        assertEquals(listOf("i1", "i2"), model.viewAllIds(ViewAllType.OPEN_INVITES))
        assertEquals(listOf("s1"), model.viewAllIds(ViewAllType.SENT_INVITES))
    }

    @Test fun aFailedPageStopsFurtherLoads() {
        var queries = 0
        val model = viewModel { backend ->
            object : CompositeContestRepository by backend {
                override suspend fun queryViewAllMatchups(
                    uid: String,
                    statuses: List<MatchupType.Status>,
                    searchText: String,
                    maxResults: Int,
                    dataOffset: Int,
                    creatorFilter: ViewAllCreatorFilter,
                ): List<MatchupType> {
                    queries++
                    throw IOException("no connection")
                }
            }
        }
        assertEquals(emptyList<String>(), model.viewAllIds(ViewAllType.COMPLETED))
        // After the failed first page, asking for more must not query again, so the count stays at
        // 1.
        model.loadMoreViewAllResults()
        assertEquals(1, queries)
    }

    @Test fun referralLinkFailsForAContestTheBackendDoesNotKnowAndWithoutUser() {
        // Two cases: an id the backend has no contest for, and the known i1 with the user removed
        // from the data.
        listOf(testData() to "gone", testData { remove("user") } to "i1").forEach { (data, id) ->
            val model = viewModel(data)
            val item = model.toContestListItem(TournamentMatchupType(id, "Cup", MatchupType.Status.OPEN, "u2", 1.0, null, null))
            // Joining the returned job waits until the link's result is stored before it is
            // checked.
            runBlocking { model.updateSelectedContest(item).join() }
            assertTrue(id, model.selectedContestReferralLink is Fail)
        }
    }
}
