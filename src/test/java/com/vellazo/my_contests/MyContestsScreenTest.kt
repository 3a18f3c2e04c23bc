package com.vellazo.my_contests

import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.Dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1200dp-h2000dp")
class MyContestsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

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
        val headers = sections.keys.map { top(it) } + Dp.Infinity
        sections.values.forEachIndexed { i, titles ->
            titles.forEach { assertTrue(it, top(it) > headers[i] && top(it) < headers[i + 1]) }
        }
        rule.onNodeWithText("Rams vs Colts").assertDoesNotExist()
    }
}
