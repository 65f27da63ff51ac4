/*
 * Exercises the profile screen of a signed-in runner. It covers the user details shown, the
 * change-password form with its client checks and server answers, logout, and a gallery photo that
 * is cropped, uploaded and then removed. Results are checked in three places: the composed UI, the
 * user and token held by the managers in the Koin graph, and fresh login calls to the auth
 * repository. changePassword and openPhotoSheet hold the shared steps of opening a form or sheet
 * and waiting for it before acting.
 */
package com.lanvora.app.view.profile

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import androidx.test.core.app.ApplicationProvider
import com.lanvora.app.AppTestRule
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.view.cropInTheCropper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Fills the current, new and confirm fields in screen order. It relies on the form's three
     * fields being the only nodes on screen that accept text.
     */
    private fun changePassword(current: String, new: String, confirm: String) {
        compose.onNode(hasText("Change password") and hasClickAction()).performClick()
        // Waiting for Save means the form is showing before the fields are looked up.
        compose.waitForText("Save")
        compose.onAllNodes(hasSetTextAction()).let { fields ->
            fields[0].performTextInput(current)
            fields[1].performTextInput(new)
            fields[2].performTextInput(confirm)
        }
        // waitForIdle lets validation update the messages and the Save button before callers
        // assert on them.
        compose.waitForIdle()
    }

    /**
     * A getter, so every use looks the node up again after recomposition.
     */
    private val save get() = compose.onNode(hasText("Save") and hasClickAction())

    @Test
    fun showsTheUserFromMe() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(ProfileActivity::class.java).use {
            compose.waitForText("Alex Wong")
            // Each value from the signed-in user must appear on screen as an exact text match.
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
            // Save must be enabled for a valid form before it is clicked.
            save.assertIsEnabled().performClick()
            compose.waitForText("Your password has been updated")
            // After the change, the banner shows together with the profile.
            compose.onNodeWithText("Alex Wong").assertExists()
        }
        // Two new logins through the repository show that the backend now accepts only the new
        // password.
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
            // The test does not wait for the profile first; changePassword waits for the form's
            // Save button itself.
            changePassword("Wrong#2024", "NewPass#99", "NewPass#99")
            save.performClick()
            compose.waitForText("Your current password is incorrect.")
        }
    }

    @Test
    fun aShortOrDifferingNewPasswordIsRefused() {
        signIn("runner@lanvora.test", "Runner#2024")
        ActivityScenario.launch(ProfileActivity::class.java).use {
            // The new password is five characters and matches its confirmation, so only the
            // requirements message can apply.
            changePassword("Runner#2024", "Abc#1", "Abc#1")
            compose.onNodeWithText("Password does not meet the requirements").assertExists()
            save.assertIsNotEnabled()

            // Replacing only the new field makes it differ from the confirmation, which switches
            // the message to the mismatch error.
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
            // Log out may sit below the visible area, so it is scrolled to before the click.
            compose.onNode(hasText("Log out") and hasClickAction()).performScrollTo().performClick()
            compose.waitForText("Are you sure you want to log out?")
            compose.waitForSettled(hasText("Not now"))
            // Index 1 is the dialog's Log out, because the screen's own Log out button comes first
            // among the matches.
            compose.onAllNodes(hasText("Log out") and hasClickAction())[1].performClick()
            val koin = GlobalContext.get()
            // Logout finishes asynchronously, so the test polls the user manager until nobody is
            // logged in.
            compose.waitFor { !koin.get<IUserManager>().isUserLoggedIn() }
            // The token must be cleared to empty, and the activity must be finishing.
            assertEquals("", koin.get<IAppManager>().accessToken)
            screen.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCroppedGalleryPhotoIsUploadedThenRemoved() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // The storage permissions are granted before launch, so the screen finds them already
        // held.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signIn("runner@lanvora.test", "Runner#2024")
        val userManager = GlobalContext.get().get<IUserManager>()
        ActivityScenario.launch(ProfileActivity::class.java).use { screen ->
            compose.waitForText("Alex Wong")
            openPhotoSheet("Choose photo")
            // The gallery answers with a photo, then the cropper opens with it and crops it.
            val photo = File(application.cacheDir, "photo.png")
            photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Polls until the gallery request is pending. peek leaves the request in place so the
            // next block can take it.
            compose.waitFor { var asked = false; screen.onActivity { asked = shadowOf(it).peekNextStartedActivityForResult() != null }; asked }
            screen.onActivity {
                val gallery = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
                // Answers the gallery request with the file URI of the PNG written above.
                shadowOf(it).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            // Waits for the next request for a result, which follows the gallery answer, before
            // cropInTheCropper handles it.
            compose.waitFor { var asked = false; screen.onActivity { asked = shadowOf(it).peekNextStartedActivityForResult() != null }; asked }
            screen.onActivity { cropInTheCropper(it) }
            // The upload is done once the user's image path contains the photos segment. orEmpty
            // keeps the check false while the image is still null.
            compose.waitFor { userManager.user.image.orEmpty().contains("/files/photos/") }

            openPhotoSheet("Remove current photo")
            // Removing the photo clears the user's image to null.
            compose.waitFor { userManager.user.image == null }
        }
    }

    /**
     * Opens the photo sheet and taps one option. Waiting for Take photo to settle means the sheet
     * has finished appearing before the tap.
     */
    private fun openPhotoSheet(choice: String) {
        // The camera button on the photo comes first.
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.waitForText(choice)
        compose.waitForSettled(hasText("Take photo"))
        compose.onNodeWithText(choice).performClick()
    }
}
