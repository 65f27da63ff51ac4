/*
 * Tests the run summary screen against runs made by RunResults.run, which records a straight
 * northward run of a chosen length with a point every ~100 m and 30 s. One test renders the window
 * to a bitmap to find the route's start colour and toggles the splits. Another submits a run and
 * confirms the status through the repository. A third checks that a failed record offers no
 * submit, and the last compares the chart with the stored run. The qualifier fixes the screen at
 * 360×900 dp.
 */
package com.lanvora.app.view.marathon

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.assertIsDisplayed
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.repository.marathon.IMarathonRepository
import kotlinx.coroutines.runBlocking
import com.lanvora.app.AppTestRule
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.view.marathon.RunResults.await
import com.lanvora.app.view.marathon.summary.MarathonSummaryActivity
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract.Effect.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class MarathonSummaryTest {
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun summaryOfAFinishedRun() {
        RunResults.signIn("runner@lanvora.test", "Runner#2024")
        // 42_300 m is more than the marathon's 42.195 km, so this run can complete the challenge.
        val id = RunResults.run(42_300)
        val scenario = RunResults.launch<MarathonSummaryActivity>(MarathonSummaryActivity.bundle(id, route = Route.FinishRun))

        compose.await("Challenge completed!")
        compose.await("You completed Lanvora Virtual Marathon", substring = true)
        compose.await("Active time")
        compose.await("Avg. pace")
        val image = RunResults.screenshot(scenario)
        val start = SCColor.green500.toArgb()
        // Scans every second row across its full width for a pixel exactly equal to the start
        // colour, which halves the work. A start marker at least two pixels tall is still found.
        assertTrue("route start drawn", (0 until image.height step 2).any { y -> (0 until image.width).any { image.getPixel(it, y) == start } })

        // The click goes through the semantics action, so it does not depend on a touch landing on
        // the node.
        compose.await("Show more").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        // 42.20 only exists while the splits are expanded.
        compose.await("42.20").performScrollTo().assertIsDisplayed()
        compose.await("Show less").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        // After collapsing, the test waits until no node with that text is left.
        compose.waitUntil { compose.onAllNodes(hasText("42.20")).fetchSemanticsNodes().isEmpty() }
        compose.await("View history").assertIsDisplayed()
    }

    @Test
    fun submitAPassedRun() {
        RunResults.signIn("runner@lanvora.test", "Runner#2024")
        // A freshly recorded run is used, so the submission acts on a passed run and leaves the
        // seeded records unchanged.
        val id = RunResults.run(42_300)
        RunResults.launch<MarathonSummaryActivity>(MarathonSummaryActivity.bundle(id, canSubmit = true, route = Route.History))

        compose.await("Submit run").performSemanticsAction(SemanticsActions.OnClick)
        compose.await("Submit this run?")
        compose.await("Confirm").performClick()
        compose.await("Submitted")
        // The submit button must disappear once the status is Submitted.
        compose.waitUntil { compose.onAllNodes(hasText("Submit run")).fetchSemanticsNodes().isEmpty() }
        // The repository is asked directly, so the new status is confirmed outside the UI as well.
        assertEquals(MarathonStatus.Submitted, runBlocking { RunResults.get<IMarathonRepository>().getSummary(id).data?.status })
    }

    @Test
    fun aFailedRecordIsNotSubmittable() {
        RunResults.signIn("runner@lanvora.test", "Runner#2024")
        // Record 1 is the runner's seeded record, shown as Incomplete in the history test. Even
        // with canSubmit true, no Submit button appears.
        RunResults.launch<MarathonSummaryActivity>(MarathonSummaryActivity.bundle(1, canSubmit = true, route = Route.History))

        compose.await("Splits")
        compose.onNodeWithText("Submit run").assertDoesNotExist()
    }

    @Test
    fun splitsAndChartPointsFollowTheStoredRun() {
        RunResults.signIn("runner@lanvora.test", "Runner#2024")
        // 75 points ~99.7 m and 30 s apart: the first km is passed at the 11th point (330 s), the
        // next ones every 10 points (300 s), the run ends at ~7.48 km
        val id = RunResults.run(7_400)
        // ceil(7400 / 99.6) = 75 points, which is where the 75 in the comment above comes from.
        val scenario = RunResults.launch<MarathonSummaryActivity>(MarathonSummaryActivity.bundle(id, route = Route.History))

        // 00:05:30 is the first km (330 s). 00:10:30 is the elapsed time at 2 km: 330 + 300 = 630
        // s.
        compose.await("00:05:30")
        compose.await("00:10:30")
        lateinit var entries: List<Entry>
        // The chart is a classic LineChart view, so it is found in the view tree, and its single
        // data set is read.
        scenario.onActivity { entries = RunResults.find(it.window.decorView, LineChart::class.java)!!.data!!.dataSets.single().entries }
        // Every entry but the last sits on a whole km from 0 to 7 km, so x runs 0, 1000, …, 7000.
        assertEquals((0..7).map { it * 1000f }, entries.dropLast(1).map { it.x })
        // The final entry is the run's end: 75 points × ~99.7 m ≈ 7.48 km, inside the 7.4–7.6 km
        // window.
        assertTrue(entries.last().x in 7_400f..7_600f)
        // y is per-km time in ms: 330 s for the first km and 300 s for the second.
        assertEquals(listOf(330_000f, 300_000f), entries.subList(1, 3).map { it.y })
    }
}
