/*
 * Test helpers: start MyContestsActivity on the test data set (src/test/resources/my_contests_test.json),
 * changed by the test where it needs, and wait for texts on screen.
 */
package com.vellazo.my_contests

import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.json.JSONObject

internal fun testData(edit: JSONObject.() -> Unit = {}): String =
    JSONObject(File("src/test/resources/my_contests_test.json").readText()).apply(edit).toString()

internal fun launchMyContests(edit: JSONObject.() -> Unit = {}): ActivityScenario<MyContestsActivity> {
    val file = File.createTempFile("my_contests", ".json").apply { deleteOnExit() }
    file.writeText(testData(edit))
    val intent = Intent(ApplicationProvider.getApplicationContext(), MyContestsActivity::class.java)
    return ActivityScenario.launch(intent.putExtra("data", file.path))
}

internal fun ComposeTestRule.waitForText(text: String, present: Boolean = true) =
    waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }
