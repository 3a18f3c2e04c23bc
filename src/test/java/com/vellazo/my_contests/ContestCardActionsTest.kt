/*
 * Checks what pressing a contest card, or a control on it, does on the My Contests screen: the
 * analytics line logged under the "Analytics" tag, the toast text, the intent started, and how a
 * card moves between sections. Each test launches the activity through MyContestsLauncher on the
 * test data and waits for a known title, since sections fill asynchronously. It then presses by
 * text and asserts through Robolectric shadows. The toast checks read only the latest toast, so
 * each assertion must follow its own press.
 */
package com.vellazo.my_contests

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1200dp-h2000dp")
class ContestCardActionsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val launchMyContests = MyContestsLauncher()

    /** Presses the card with the given title, or the control with the given label on it. */
    private fun press(card: String, control: String? = null) {
        // With a control label, the node must carry that label and sit under the card's title,
        // which tells "Accept" on "Hawks vs Bears" apart from "Accept" on "Trivia Night"; the
        // click fails unless exactly one node matches.
        rule.onNode(if (control == null) hasText(card) else hasText(control) and hasAnyAncestor(hasText(card))).performClick()
        rule.waitForIdle()
    }

    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    /**
     * Gives null when the text is absent or shown more than once, rather than failing, so it can
     * be polled while a card moves between sections.
     */
    private fun top(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().singleOrNull()?.boundsInRoot?.top

    @Test fun cardPressInRowsTracksItsKindThenOpensDetails() {
        launchMyContests()
        rule.waitForText("Eagles vs Owls")
        listOf(
            Triple("Pool Night", "d1", "VSCard"),
            Triple("Trivia Night", "i2", "FFACard"),
            Triple("Winter Cup", "p1", "TournamentCard"),
            Triple("Hawks vs Bears", "i1", null),
        ).forEach { (title, id, analytic) ->
            ShadowLog.reset()
            press(title)
            // For the invite with no kind, listOfNotNull(null) is empty, so no analytics line may
            // be logged at all; the title serves as the assertion message.
            assertEquals(title, listOfNotNull(analytic?.let { "Profile Pressed $it" }), analytics())
            assertEquals("Contest details $id", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test fun cardPressInViewAllOpensARecreationalMatchupById() {
        launchMyContests()
        rule.waitForText("Pool Night")
        // Index 2 is the completed section, which holds "Pool Night" and "Sharks vs Jets".
        rule.viewAll(2)
        press("Pool Night")
        assertEquals(listOf("Profile Pressed VSCard"), analytics())
        assertEquals("Recreational matchup details d1", ShadowToast.getTextOfLatestToast())
        press("Sharks vs Jets")
        assertEquals("Contest details d2", ShadowToast.getTextOfLatestToast())
    }

    @Test fun acceptSendsToAddFundsWhenTheBalanceIsShortElseJoinsTheContest() {
        launchMyContests()
        rule.waitForText("Eagles vs Owls")
        press("Trivia Night", "Accept")
        assertEquals("Add funds", ShadowToast.getTextOfLatestToast())
        press("Hawks vs Bears", "Accept")
        // Waits until the accepted card's top lies below the Accepted Upcoming header; while the
        // title is absent or doubled, top gives null and the 0f fallback keeps the condition
        // false.
        rule.waitFor { (top("Hawks vs Bears") ?: 0f) > top("Accepted Upcoming Matchups")!! }
        // The refused accept left "Trivia Night" in place.
        rule.onNodeWithText("Trivia Night").assertExists()
    }

    @Test fun acceptSendsAUserWhoMustVerifyToVerification() {
        launchMyContests { getJSONObject("user").put("verificationProcedure", "Identity") }
        rule.waitForText("Hawks vs Bears")
        press("Hawks vs Bears", "Accept")
        assertEquals("Verification Identity", ShadowToast.getTextOfLatestToast())
    }

    @Test fun passDropsTheInvite() {
        launchMyContests()
        rule.waitForText("Hawks vs Bears")
        press("Hawks vs Bears", "Pass")
        rule.waitForText("Hawks vs Bears", present = false)
    }

    @Test fun remindFriendsSharesTheReferralLink() {
        val scenario = launchMyContests()
        rule.waitForText("Chess Blitz")
        press("Chess Blitz", "Remind friends")
        var shared: Intent? = null
        rule.waitFor {
            // nextStartedActivity removes the intent it returns, so polling inside waitFor, which
            // also advances the main looper, stops at the first activity started.
            scenario.onActivity { shared = shadowOf(it).nextStartedActivity }
            shared != null
        }
        assertEquals(Intent.ACTION_CHOOSER, shared!!.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = shared!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://contests.invalid/invite/s1?referrer=u1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun createOffersAGameContestForARecreationalMatchupElseASportsOne() {
        launchMyContests()
        rule.waitForText("Pool Night")
        press("Pool Night", "Create")
        assertEquals("Create game contest", ShadowToast.getTextOfLatestToast())
        press("Sharks vs Jets", "Create")
        assertEquals("Create sports contest like d2", ShadowToast.getTextOfLatestToast())
    }
}
