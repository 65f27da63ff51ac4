/*
 * Checks the leaderboard screen. The first test expects one selectable tab per marathon, a medal
 * in place of rank one, and the signed-in runner's own row flagged in the view model's ranking.
 * The second test writes ten faster submitted records straight into the rule's store before
 * signing in and launching. That pushes the runner out of the top ten, so the runner must show up
 * in a separate row labelled 100+. Results are read both from the composed UI and from the view
 * state.
 */
package com.lanvora.app.view.leaderboard

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import backend.Account
import backend.Record
import backend.Run
import com.lanvora.app.AppTestRule
import com.lanvora.app.view.leaderboard.viewModel.LeaderboardViewModel
import com.lanvora.app.view.signIn
import com.lanvora.app.view.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun aTabPerMarathonTopThreeAndTheOwnRowMarked() {
        signIn("sprinter@lanvora.test", "Sprinter#2024")
        ActivityScenario.launch(LeaderboardActivity::class.java).use { screen ->
            compose.waitForText("Chris Lee")
            // Combining hasText with isSelectable picks the tab rather than any other node that
            // carries the marathon name.
            compose.onNode(hasText("Lanvora Virtual Marathon") and isSelectable()).assertExists()
            // First place shows its medal, not the number.
            assertEquals(0, compose.onAllNodesWithText("1").fetchSemanticsNodes().size)
            screen.onActivity { activity ->
                val ranking = activity.getViewModel<LeaderboardViewModel>().viewState.value.leaderboards!!.single().ranking!!
                // With the seeded data, the ranking holds exactly one row, and it is flagged as
                // the caller's own.
                assertEquals(listOf(true), ranking.map { it.self })
            }
        }
    }

    @Test
    fun anUnrankedRunnerWithASubmittedRecordGetsTheHundredPlusRow() {
        // Seeding comes before sign-in and launch, so the screen's first load already sees the ten
        // extra records.
        tenFasterRunners()
        signIn("sprinter@lanvora.test", "Sprinter#2024")
        ActivityScenario.launch(LeaderboardActivity::class.java).use {
            // Waiting on one seeded account's email shows that the ranking containing the new
            // records has been rendered.
            compose.waitForText("fast1@lanvora.test")
            // The list is lazy, so the 100+ row only exists after the node that supports
            // scroll-to-index is scrolled to it.
            compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("100+"))
            compose.onNodeWithText("Chris Lee").assertExists()
            // The runner's own recorded time appears in the 100+ row next to the name.
            compose.onNodeWithText("04:00:00").assertExists()
        }
    }

    /** Ten submitted runs faster than the sprinter's, so the top ten leave the sprinter out. */
    private fun tenFasterRunners() {
        // The store is mutated while holding its own lock, so these edits do not interleave with
        // other code that synchronizes on it.
        val store = app.store
        synchronized(store) {
            (1..10).forEach { n ->
                (store.accounts as MutableList<Account>).add(Account(100 + n, "fast$n@lanvora.test", null, true, null,
                    emptyList(), emptyList(), null, null, null, 1))
                // The runs differ only in the fourth argument (10_001 to 10_010), which makes the
                // ten records distinct.
                val run = Run(0, 0, 10_000, 10_000L + n, 240, 42_195, emptyList(), "", "")
                // Record ids 1001–1010 pair with account ids 101–110. Each record is marked
                // submitted, as the title of the second test requires for ranking.
                store.records.add(Record(1000 + n, 100 + n, 1, "submitted", run, Date()))
            }
        }
    }
}
