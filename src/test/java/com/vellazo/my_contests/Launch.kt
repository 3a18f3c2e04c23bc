/*
 * Test helpers: start MyContestsActivity on the test data set (src/test/resources/my_contests_test.json),
 * changed by the test where it needs, wait for texts on screen and open a section's view all.
 */
package com.vellazo.my_contests

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

internal fun testData(edit: JSONObject.() -> Unit = {}): String =
    JSONObject(File("src/test/resources/my_contests_test.json").readText()).apply(edit).toString()

/** Starts MyContestsActivity on the test data set, changed by edit, and closes it after the test. */
class MyContestsLauncher : ExternalResource() {
    private var scenario: ActivityScenario<MyContestsActivity>? = null

    operator fun invoke(edit: JSONObject.() -> Unit = {}): ActivityScenario<MyContestsActivity> {
        val file = File.createTempFile("my_contests", ".json").apply { deleteOnExit() }
        file.writeText(testData(edit))
        val intent = Intent(ApplicationProvider.getApplicationContext(), MyContestsActivity::class.java)
        return ActivityScenario.launch<MyContestsActivity>(intent.putExtra("data", file.path)).also { scenario = it }
    }

    override fun after() {
        scenario?.close()
    }
}

/** Waits while the main looper's clock runs, so that delays on the main thread (the search's debounce) pass. */
internal fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(5_000) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    condition()
}

internal fun ComposeTestRule.waitForText(text: String, present: Boolean = true) =
    waitFor { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }

/** Opens the view all of the section at the given index (0 invites ... 4 sent invites). */
internal fun ComposeTestRule.viewAll(section: Int) {
    onAllNodesWithText("View all")[section].performClick()
    waitForText("View all", present = false)
}
