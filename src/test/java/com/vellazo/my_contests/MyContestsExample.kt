/*
 * README's start (not a test: `mvn -B test -Dtest=MyContestsExample`): launches MyContestsActivity
 * under Robolectric on stubs/contests.json, prints the texts on screen once the sections are filled
 * and writes a screenshot to target/my_contests.png.
 */
package com.vellazo.my_contests

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The activity is started by createAndroidComposeRule with no "data" extra, unlike the tests that
 * launch through MyContestsLauncher.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1200dp-h1500dp")
class MyContestsExample {
    @get:Rule val rule = createAndroidComposeRule<MyContestsActivity>()

    @Test fun start() {
        // Five "View all" links mean all five sections have loaded.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("View all").fetchSemanticsNodes().size == 5 }
        rule.waitForIdle()
        val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        // The unmerged tree gives each Text node on its own rather than folded into its parent,
        // and a node's Text property is a list, hence the flatMap.
        rule.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println(it.text) }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // PNG is lossless, so the quality argument of 100 has no effect.
        File("target/my_contests.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/my_contests.png")
    }
}
