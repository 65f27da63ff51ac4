/*
 * Calls handleGenericError on a launched EventActivity and checks that the error's message shows
 * with Retry, and that Retry runs the passed action and removes the message.
 */
package com.lanvora.app.view.base

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import com.lanvora.app.AppTestRule
import com.lanvora.app.view.event.EventActivity
import com.tormera.api_utils.model.ApiError
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * Order 0 sets up AppTestRule before the compose rule, with order 1, launches the activity.
     */
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<EventActivity>()

    @Test
    fun genericErrorShowsTheMessageAndRetryRunsTheAction() {
        var retried = false
        // handleGenericError is called on the UI thread with a fresh NavHostController and an
        // ApiError that carries only a message.
        compose.runOnUiThread {
            compose.activity.handleGenericError(NavHostController(compose.activity), ApiError(message = "Server is busy")) { retried = true }
        }
        compose.onNodeWithText("Server is busy").assertExists()
        compose.onNodeWithText("Retry").performClick()

        assertTrue(retried)
        compose.onNodeWithText("Server is busy").assertDoesNotExist()
    }
}
