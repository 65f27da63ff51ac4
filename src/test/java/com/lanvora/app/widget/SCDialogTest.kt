/*
 * Checks that a cancelable SCDialog closes on back and reports false to onButtonClick, as its
 * negative button would. ComponentActivityDeclared must run before the compose rule, so that
 * Robolectric can launch ComponentActivity.
 */
package com.lanvora.app.widget

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.lanvora.app.widget.dialog.SCDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SCDialogTest {
    @get:Rule(order = 0)
    val declared = ComponentActivityDeclared()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun aCancelableDialogClosesOnBackAsTheNegativeButton() {
        var answer: Boolean? = null
        rule.setContent { SCDialog(title = "Leave the run?", cancelable = true, positiveButton = "Leave", onButtonClick = { answer = it }) }
        rule.onNodeWithText("Leave the run?").assertIsDisplayed()

        (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithText("Leave the run?").assertDoesNotExist()
        assertEquals(false, answer)
    }
}
