/*
 * Checks the My Contests screen as shown: which cards land in which of the five sections, how the
 * search field narrows and restores them, the paged view all of one section, back navigation, and
 * what the gates and configuration turn off. Each test starts the activity through
 * MyContestsLauncher, editing the test data JSON first where it needs to. It then waits for a
 * known title before asserting, since sections fill asynchronously and the search is debounced.
 * Positions are read from unclipped bounds, so cards outside the visible area still count.
 */
package com.vellazo.my_contests

import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.Dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1200dp-h2000dp")
class MyContestsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val launchMyContests = MyContestsLauncher()

    /**
     * Fails unless exactly one node shows the text.
     */
    private fun top(text: String) = rule.onNodeWithText(text).getUnclippedBoundsInRoot().top

    @Test fun opensWithEachSectionFilled() {
        launchMyContests()
        rule.waitForText("Eagles vs Owls")
        val sections = linkedMapOf(
            "Matchup Invites" to listOf("Hawks vs Bears", "Trivia Night"),
            "In Progress Matchups" to listOf("Winter Cup"),
            "Completed Matchups" to listOf("Pool Night", "Sharks vs Jets"),
            "Accepted Upcoming Matchups" to listOf("Eagles vs Owls"),
            "Waiting to be Accepted" to listOf("Chess Blitz"),
        )
        // Appending Dp.Infinity gives the last section an open lower edge, so headers[i + 1]
        // exists for every i. A card belongs to section i when its top lies between header i and
        // header i + 1; "Chess Blitz" only has to be below "Waiting to be Accepted". This relies
        // on linkedMapOf keeping the sections in screen order.
        val headers = sections.keys.map { top(it) } + Dp.Infinity
        sections.values.forEachIndexed { i, titles ->
            titles.forEach { assertTrue(it, top(it) > headers[i] && top(it) < headers[i + 1]) }
        }
        rule.onNodeWithText("Rams vs Colts").assertDoesNotExist()
        rule.onNodeWithText("Spread: -3.5").assertExists()
    }

    @Test fun searchNarrowsEverySectionAndClearingWidensThem() {
        launchMyContests()
        rule.waitForText("Trivia Night")
        // Waiting for "Trivia Night" to vanish lets the debounce pass. The checks after it assume
        // every section has updated by then.
        rule.onNode(hasSetTextAction()).performTextInput("vs")
        rule.waitForText("Trivia Night", present = false)
        listOf("Winter Cup", "Pool Night", "Chess Blitz").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
        listOf("Hawks vs Bears", "Sharks vs Jets", "Eagles vs Owls").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.waitForText("Trivia Night")
        rule.onNodeWithText("Chess Blitz").assertExists()
    }

    @Test fun viewAllShowsTheSectionPagedAndFetchesItAgainOnSearch() {
        launchMyContests {
            val contests = getJSONArray("contests")
            for (i in 1..10) {
                // Ten CLOSED contests created by u1 go after the existing ones, so the completed
                // view all has twelve rows with "Game 10" last.
                contests.put(JSONObject("""{"id": "g$i", "title": "Game $i", "status": "CLOSED", "creatorId": "u1", "wager": 1}"""))
            }
        }
        rule.waitForText("Pool Night")
        rule.viewAll(2)
        rule.onNodeWithText("Completed Matchups").assertExists()
        // Scrolling to index 11, the twelfth row, brings the list's end into view, so rows down to
        // "Game 10" must be loaded.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(11)
        rule.waitForText("Game 10")
        // "game 1" matches "Game 1" and "Game 10" ignoring case, but not "Game 9"; "Game 9"
        // vanishing shows the view all was fetched again with the search.
        rule.onNode(hasSetTextAction()).performTextInput("game 1")
        rule.waitForText("Game 9", present = false)
        rule.waitForText("Game 10")
        rule.onNodeWithText("Game 1").assertExists()
    }

    @Test fun backReturnsWithTheSearchKeptThenLeavesAtTheRoot() {
        val scenario = launchMyContests()
        rule.waitForText("Trivia Night")
        rule.onNode(hasSetTextAction()).performTextInput("vs")
        rule.waitForText("Trivia Night", present = false)
        rule.viewAll(0)
        rule.onNodeWithText("< Back").performClick()
        rule.waitForText("Eagles vs Owls")
        // The search text survives the trip into view all and back, and still filters the
        // sections.
        rule.onNodeWithText("vs").assertExists()
        rule.onNodeWithText("Trivia Night").assertDoesNotExist()
        // At the root, back finishes the activity.
        rule.onNodeWithText("< Back").performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test fun flagsOffHideTheSpreadAndGiveTheNoStatsTitle() {
        launchMyContests {
            // An empty gates array leaves every gate closed, and statsEnabled false changes the
            // completed view all's title.
            put("gates", org.json.JSONArray())
            put("configuration", JSONObject("""{"statsEnabled": false}"""))
        }
        rule.waitForText("Hawks vs Bears")
        rule.onNodeWithText("Spread: -3.5").assertDoesNotExist()
        rule.viewAll(2)
        rule.onNodeWithText("Completed Tournaments").assertExists()
    }
}
