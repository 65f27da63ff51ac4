/*
 * Checks the run-history screen for two seeded runners. Tapping a record must start the summary
 * screen with the record's id, canSubmit false and the History route. The footer depends on the
 * runner: one runner gets a start-run button with a confirm dialog, and the runner with a
 * submitted run gets a button that opens the certificate. Started activities are only read from
 * the activity's shadow, never actually launched.
 */
package com.lanvora.app.view.marathon

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.lanvora.app.AppTestRule
import com.lanvora.app.view.marathon.RunResults.await
import com.lanvora.app.view.marathon.certificate.MarathonCertActivity
import com.lanvora.app.view.marathon.history.MarathonHistoryActivity
import com.lanvora.app.view.marathon.summary.MarathonSummaryActivity
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Effect.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarathonHistoryTest {
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun recordsOpenTheirSummaryAndTheFooterStartsARun() {
        RunResults.signIn("runner@lanvora.test", "Runner#2024")
        val scenario = RunResults.launch<MarathonHistoryActivity>()

        // Waiting on a status label makes sure the records have loaded before one is tapped.
        compose.await("Incomplete")
        compose.await("Attempt 1").performClick()
        // waitForIdle lets the click's effect reach the activity before its shadow is read.
        compose.waitForIdle()
        scenario.onActivity {
            val summary = shadowOf(it).nextStartedActivity
            assertEquals(MarathonSummaryActivity::class.java.name, summary.component?.className)
            // The defaults -1 and true would fail these asserts if the extras were missing.
            assertEquals(1, summary.getIntExtra("id", -1))
            assertEquals(false, summary.getBooleanExtra("canSubmit", true))
            assertEquals(Route.History, summary.getSerializableExtra("route"))
        }

        compose.await("Start running").performClick()
        compose.await("Start your run?")
        compose.await("Confirm").performClick()
        compose.waitForIdle()
        // After confirming, the test checks only that the history activity is finishing.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun withASubmittedRunTheFooterOpensTheCertificate() {
        RunResults.signIn("sprinter@lanvora.test", "Sprinter#2024")
        val scenario = RunResults.launch<MarathonHistoryActivity>()

        // Both status labels must show before the footer is used, so the records have loaded.
        compose.await("Submitted")
        compose.await("Completed")
        compose.await("View certificate").performClick()
        compose.waitForIdle()
        scenario.onActivity {
            assertEquals(MarathonCertActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
        }
    }
}
