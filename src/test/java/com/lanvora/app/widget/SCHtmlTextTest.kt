/*
 * Renders SCHtmlText in a bare ComponentActivity and reads the result back from the view tree. The
 * test expects the tags to be stripped and their inner text kept. The text is looked for in a
 * TextView, so SCHtmlText must show it through an Android view.
 */
package com.lanvora.app.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The app's MainApplication (Koin modules) is not needed by a widget.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SCHtmlTextTest {
    @get:Rule(order = 0)
    val declared = ComponentActivityDeclared()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Depth-first walk that collects every TextView under a view. A view that is neither a
     * TextView nor a ViewGroup yields nothing.
     */
    private fun View.textViews(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
        else -> emptyList()
    }

    @Test
    fun rendersTheHtmlBodyAsText() {
        rule.setContent {
            SCHtmlText(text = "<p>Run <b>10 km</b> by <a href=\"https://example.com\">Sunday</a></p>")
        }
        rule.waitForIdle()

        // single() fails unless exactly one TextView is found. trim drops any whitespace the
        // paragraph adds around the text.
        val text = rule.activity.window.decorView.textViews().single().text.toString()
        assertEquals("Run 10 km by Sunday", text.trim())
    }
}
