package com.lanvora.app.view.event

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.lanvora.app.AppTestRule
import com.lanvora.app.view.htmlTexts
import com.lanvora.app.view.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun showsTheEventAndTheOrganizerTabs() {
        ActivityScenario.launch(EventActivity::class.java).use { screen ->
            compose.waitForText("Organizer")
            compose.onNode(hasText("About the event") and isSelectable()).assertIsSelected()
            assertTrue(screen.htmlTexts().contains("Run a full marathon wherever you are, tracked by the app."))

            compose.onNode(hasText("Organizer") and isSelectable()).performClick()
            compose.waitForIdle()
            compose.onNode(hasText("Organizer") and isSelectable()).assertIsSelected()
            assertTrue(screen.htmlTexts().contains("Organised by the Lanvora Running Club."))
        }
    }

    @Test
    fun aFailedLoadShowsTheRetryDialog() {
        app.backend.stop()
        ActivityScenario.launch(EventActivity::class.java).use {
            compose.waitForText("Retry")
        }
    }
}
