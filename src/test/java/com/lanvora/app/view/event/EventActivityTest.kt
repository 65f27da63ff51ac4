/*
 * Tests EventActivity's tabs against the content the backend serves: the default tab and switching
 * tabs, the English fallback for a title missing in the chosen language, and Retry after a failed
 * load. Tab labels are Compose nodes, while the tab bodies are HTML in Android TextViews, read
 * through htmlTexts. Each test launches the activity with ActivityScenario, and the empty compose
 * rule attaches to it.
 */
package com.lanvora.app.view.event

import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import backend.Content
import backend.StandInBackend
import backend.Translation
import com.lanvora.app.AppTestRule
import com.lanvora.app.model.enums.SCLanguage
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.view.htmlTexts
import com.lanvora.app.view.waitFor
import com.lanvora.app.view.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventActivityTest {
    /**
     * AppTestRule comes before the compose rule, which attaches to whatever activity
     * ActivityScenario launches.
     */
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun showsTheEventAndTheOrganizerTabs() {
        ActivityScenario.launch(EventActivity::class.java).use { screen ->
            compose.waitForText("Organizer")
            // About the event is the selected tab on opening; its body is read from TextViews, not
            // from Compose nodes.
            compose.onNode(hasText("About the event") and isSelectable()).assertIsSelected()
            assertTrue(screen.htmlTexts().contains("Run a full marathon wherever you are, tracked by the app."))

            // The tab node is looked up again after the click, so its selected state is read
            // fresh.
            compose.onNode(hasText("Organizer") and isSelectable()).performClick()
            compose.waitForIdle()
            compose.onNode(hasText("Organizer") and isSelectable()).assertIsSelected()
            assertTrue(screen.htmlTexts().contains("Organised by the Lanvora Running Club."))
        }
    }

    @Test
    fun aTextMissingInTheChosenLanguageShowsInEnglish() {
        // The organizer content keeps its slug, image and body but gets only an English title,
        // changed under the store's lock because the backend reads the store from its own threads.
        synchronized(app.store) {
            (app.store.content as MutableList<Content>).replaceAll {
                if (it.slug != "organizer") it else Content(it.slug, it.image, listOf(Translation("en", "Organizer")), it.content)
            }
        }
        // With the app in Traditional Chinese, another tab's Chinese title shows while the
        // organizer tab falls back to Organizer.
        GlobalContext.get().get<ILocaleManager>().language = SCLanguage.TraditionalChinese.locale
        ActivityScenario.launch(EventActivity::class.java).use {
            compose.waitForText("活動簡介")
            compose.onNode(hasText("Organizer") and isSelectable()).assertExists()
        }
    }

    @Test
    fun aFailedLoadShowsTheRetryDialogAndRetryLoadsAgain() {
        // The stopped backend makes the first load fail; a new one is started and kept in
        // app.backend before Retry is pressed.
        app.backend.stop()
        ActivityScenario.launch(EventActivity::class.java).use { failed ->
            compose.waitForText("Retry")
            app.backend = StandInBackend().start()
            compose.onNodeWithText("Retry").performClick()
            compose.waitForIdle()
            // Retry starts a fresh EventActivity and finishes the failed one; ActivityScenario
            // does not follow that start, so the next block launches the activity itself and polls
            // until the body text arrives.
            val again = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(EventActivity::class.java.name, again.component?.className)
            failed.onActivity { assertTrue(it.isFinishing) }
        }
        ActivityScenario.launch<EventActivity>(Intent(RuntimeEnvironment.getApplication(), EventActivity::class.java)).use { screen ->
            compose.waitFor { screen.htmlTexts().contains("Run a full marathon wherever you are, tracked by the app.") }
        }
    }
}
