/*
 * Launches the sponsor screen under Robolectric and checks two things: what it shows, and that
 * tapping a logo starts a view intent for that logo's link. AppTestRule runs first. The empty
 * compose rule hosts no activity of its own, so it attaches to whichever activity ActivityScenario
 * launches.
 */
package com.lanvora.app.view.sponsors

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvora.app.AppTestRule
import com.lanvora.app.view.htmlTexts
import com.lanvora.app.view.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SponsorActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun titleSponsorAndGroupsAndTappingALogoOpensItsLink() {
        ActivityScenario.launch(SponsorActivity::class.java).use { screen ->
            compose.waitForText("Supporting sponsors")
            // The title sponsor's heading, and the first group's.
            assertEquals(2, compose.onAllNodesWithText("Title sponsor").fetchSemanticsNodes().size)
            // htmlTexts is read from the scenario rather than through a compose query, and the
            // title sponsor's name is looked for in its result.
            assertTrue(screen.htmlTexts().contains("Lanvora Sportswear"))

            // After the back button: the first group's logo, then the second group's two.
            val logos = compose.onAllNodes(hasClickAction())
            // Four clickable nodes: the back button, one logo in the first group and two in the
            // second. Index 2 is therefore the second group's first logo.
            assertEquals(4, logos.fetchSemanticsNodes().size)
            logos[2].performClick()
            compose.waitForIdle()
            // Robolectric's shadow records activities started from the app context, so no real
            // browser opens. nextStartedActivity returns the next recorded start.
            val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://water.example.com/en", opened.dataString)
        }
    }
}
