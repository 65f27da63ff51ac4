/*
 * Drives the inbox screen against the app's real dependency graph. After signing in, it reads the
 * view model's message list, then opens two messages by their titles. It checks the on-screen
 * result and the unread count that the repository reports. The first message opens its detail
 * inside the inbox, and back returns to the list. The second message starts another activity
 * instead, and that intent is popped from the application shadow. The AppTestRule has the lower
 * order, so it wraps the compose rule.
 */
package com.lanvora.app.view.inbox

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvora.app.AppTestRule
import com.lanvora.app.repository.inbox.IInboxRepository
import com.lanvora.app.view.inbox.viewModel.InboxViewModel
import com.lanvora.app.view.marathon.history.MarathonHistoryActivity
import com.lanvora.app.view.signIn
import com.lanvora.app.view.waitFor
import com.lanvora.app.view.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InboxActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Counts unread messages as the repository reports them, not as the screen shows them.
     * runBlocking lets waitFor poll it, and the !! fails the poll if the call returned no data.
     */
    private fun unreadOnBackend() = runBlocking {
        GlobalContext.get().get<IInboxRepository>().getInboxMessages().data!!.count { !it.isRead }
    }

    @Test
    fun listsMessagesAndOpeningOneMarksItReadAndGoesByItsType() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(InboxActivity::class.java).use { screen ->
            compose.waitForText("Welcome to Lanvora")
            screen.onActivity { activity ->
                val messages = activity.getViewModel<InboxViewModel>().viewState.value.messages
                // Messages come newest id first: ids 3 and 2 are unread, and id 1 is already read.
                assertEquals(listOf(3 to false, 2 to false, 1 to true), messages.map { it.id to it.isRead })
            }

            // performScrollTo brings the item into view before the click, because it may lie
            // outside the visible part of the list.
            compose.onNodeWithText("The marathon is open").performScrollTo().performClick()
            compose.waitForText("Run 42.195 km in one go before the marathon closes.")
            // Marking a message read happens asynchronously, so the test polls the repository
            // until the unread count drops from 2 to 1 before it inspects the view state.
            compose.waitFor { unreadOnBackend() == 1 }
            screen.onActivity { activity ->
                assertEquals(true, activity.getViewModel<InboxViewModel>().viewState.value.messages.single { it.id == 2 }.isRead)
                // Back returns to the list so that the next title can be tapped.
                activity.onBackPressed()
            }

            compose.onNodeWithText("Your run has been recorded").performScrollTo().performClick()
            compose.waitFor { unreadOnBackend() == 0 }
            // nextStartedActivity consumes the queued intent, so it is read only once, after the
            // unread count has reached 0.
            val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(MarathonHistoryActivity::class.java.name, opened.component?.className)
        }
    }
}
