package com.lanvora.app.view.profile

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.lanvora.app.AppTestRule
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.view.signIn
import com.lanvora.app.view.waitForSettled
import com.lanvora.app.view.waitFor
import com.lanvora.app.view.waitForText
import com.tormera.api_utils.model.enums.ApiStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun changePassword(current: String, new: String, confirm: String) {
        compose.onNode(hasText("Change password") and hasClickAction()).performClick()
        compose.waitForText("Save")
        compose.onAllNodes(hasSetTextAction()).let { fields ->
            fields[0].performTextInput(current)
            fields[1].performTextInput(new)
            fields[2].performTextInput(confirm)
        }
        compose.waitForIdle()
    }

    private val save get() = compose.onNode(hasText("Save") and hasClickAction())

    @Test
    fun showsTheUserFromMe() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(ProfileActivity::class.java).use {
            compose.waitForText("Alex Wong")
            listOf("Alex", "Lanvora Virtual Marathon", "M0001", "runner@lanvora.test",
                "1 Harbour Road, Wan Chai, Hong Kong").forEach { compose.onNodeWithText(it).assertExists() }
        }
    }

    @Test
    fun aRightPasswordChangeGoesBackWithTheBannerAndSignsIn() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(ProfileActivity::class.java).use {
            compose.waitForText("Alex Wong")
            changePassword("Runner#2024", "NewPass#99", "NewPass#99")
            save.assertIsEnabled().performClick()
            compose.waitForText("Your password has been updated")
            compose.onNodeWithText("Alex Wong").assertExists()
        }
        runBlocking {
            val auth = GlobalContext.get().get<IAuthRepository>()
            assertEquals(ApiStatus.SUCCESS, auth.login("runner@lanvora.test", "NewPass#99").status)
            assertEquals(ApiStatus.ERROR, auth.login("runner@lanvora.test", "Runner#2024").status)
        }
    }

    @Test
    fun aWrongCurrentPasswordShowsTheError() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(ProfileActivity::class.java).use {
            changePassword("Wrong#2024", "NewPass#99", "NewPass#99")
            save.performClick()
            compose.waitForText("Your current password is incorrect.")
        }
    }

    @Test
    fun aShortOrDifferingNewPasswordIsRefused() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(ProfileActivity::class.java).use {
            changePassword("Runner#2024", "Abc#1", "Abc#1")
            compose.onNodeWithText("Password does not meet the requirements").assertExists()
            save.assertIsNotEnabled()

            compose.onAllNodes(hasSetTextAction())[1].run { performTextClearance(); performTextInput("NewPass#99") }
            compose.waitForIdle()
            compose.onNodeWithText("Passwords do not match").assertExists()
            save.assertIsNotEnabled()
        }
    }

    @Test
    fun logoutEndsTheSession() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(ProfileActivity::class.java).use { screen ->
            compose.waitForText("Alex Wong")
            compose.onNode(hasText("Log out") and hasClickAction()).performScrollTo().performClick()
            compose.waitForText("Are you sure you want to log out?")
            compose.waitForSettled(hasText("Not now"))
            compose.onAllNodes(hasText("Log out") and hasClickAction())[1].performClick()
            val koin = GlobalContext.get()
            compose.waitFor { !koin.get<IUserManager>().isUserLoggedIn() }
            assertEquals("", koin.get<IAppManager>().accessToken)
            screen.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
