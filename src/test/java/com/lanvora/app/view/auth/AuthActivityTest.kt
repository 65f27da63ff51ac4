/*
 * Drives AuthActivity's portal, login, biometric login, forgotten password and activation flows
 * through Compose, while the backend answers behind the app's own Koin graph. Each test launches
 * the activity on a route with launchAuth, then types, taps and waits through the helpers in
 * AuthTestKit, and reads the results back from IAppManager, IUserManager and the view models. Most
 * expected texts are looked up from string resources rather than written out. Robolectric's
 * biometric shadows play the sensor and the finger.
 */
package com.lanvora.app.view.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvora.app.AppTestRule
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.MarathonAttempt
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.repository.user.IUserRepository
import com.lanvora.app.view.cropInTheCropper
import com.lanvora.app.view.main.viewModel.AppContract.Effect.Navigation.Route
import com.tormera.api_utils.model.enums.ApiStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.io.File
import java.time.Duration
import java.util.Date

/** The sign-in flow through AuthActivity, the app's own graph and the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    private val app = AppTestRule()
    private val compose = createEmptyComposeRule()

    /**
     * RuleChain makes AppTestRule the outer rule, so it is set up before the compose rule and torn
     * down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Resolves a string resource with its format arguments through the application, so the
     * expected texts follow the app's own strings.
     */
    private fun text(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)

    /** The device's sensor, as Robolectric stands in for it. */
    private fun deviceHasBiometrics(has: Boolean = true) {
        // The shadow of the system BiometricManager reports whether the device can authenticate
        // and that its sensor is BIOMETRIC_STRONG.
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).apply {
            setCanAuthenticate(has)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
    }

    private fun fingerprintAccepted() {
        // Waits until the app has shown a prompt before answering it, since a success can only go
        // to a current session.
        compose.waitFor("fingerprint prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
    }

    @Test
    fun portalTogglesLanguageOpensLoginAndActivationAndSkipIsRemembered() {
        val activity = launchAuth()
        // The switch to Chinese is checked by a literal Chinese label; English is chosen back
        // before any English text is tapped.
        compose.tap(text(R.string.btn_chinese))
        compose.waitForText("登入")
        compose.tap(text(R.string.btn_eng))

        compose.tap(text(R.string.btn_login))
        compose.waitForText(text(R.string.btn_forgot_password))
        // Back from the login and activation screens returns to the portal, so each of its buttons
        // is reached from there.
        activity.onBackPressed()
        compose.tap(text(R.string.btn_activation_code))
        compose.waitForText(text(R.string.input_activation_code_placeholder))
        activity.onBackPressed()

        // Skip finishes the activity and records isPortalPrompted in the app manager.
        compose.tap(text(R.string.btn_skip))
        compose.waitFor("portal closed") { activity.isFinishing }
        assertTrue(koin<IAppManager>().isPortalPrompted)
    }

    @Test
    fun loginKeepsTokenAndUserAndAsksToResumeAnUnfinishedRun() {
        // An unfinished attempt is stored before launch and the startMarathon event is watched, so
        // the login must both finish the activity and post that event.
        koin<IUserManager>().marathonAttempt = MarathonAttempt(1, 1, Date(), Date())
        var resume = false
        LiveEventBus.get<Unit>("startMarathon").observeForever { resume = true }
        val activity = launchAuth(Route.Login)
        compose.waitForText(text(R.string.btn_forgot_password))

        // Field 0 takes the e-mail and field 1 the password; tapNext presses the lowest clickable
        // node without text.
        compose.type(0, "runner@lanvora.test")
        compose.type(1, "Runner#2024")
        compose.tapNext()

        compose.waitFor("signed in") { activity.isFinishing && resume }
        assertTrue(koin<IAppManager>().accessToken.isNotEmpty())
        assertEquals("runner@lanvora.test", koin<IUserManager>().user.email)
    }

    @Test
    fun loginRefusesEmptyOrMalformedEmailAndWrongPassword() {
        val activity = launchAuth(Route.Login)
        compose.waitForText(text(R.string.btn_forgot_password))

        // With the e-mail left empty, a tap must not bring the login error; the 300 ms of real
        // sleep lets any backend reply arrive before the check.
        compose.type(1, "Runner#2024")
        compose.tapNext()
        Thread.sleep(300)
        compose.waitForIdle()
        assertFalse(compose.shows(text(R.string.alert_login_error)))

        // A malformed address shows the input error while it is typed, with no tap needed.
        compose.type(0, "runner@lanvora")
        compose.waitForText(text(R.string.input_email_error))

        // A valid e-mail with a wrong password reaches the backend and gets the login error;
        // Cancel leaves the screen open and the token empty.
        compose.type(0, "runner@lanvora.test")
        compose.type(1, "Wrong#2024")
        compose.tapNext()
        compose.waitForText(text(R.string.alert_login_error))
        compose.tap(text(R.string.btn_cancel))
        assertFalse(activity.isFinishing)
        assertEquals("", koin<IAppManager>().accessToken)
    }

    @Test
    fun biometricLoginOnABoundDeviceSignsInWithARecognisedFingerAfterARejectedOne() {
        deviceHasBiometrics()
        val appManager = koin<IAppManager>()
        // A real login gets a token to bind the app's appId on the backend; the token is then
        // cleared and bioAuthUserId is set, so the app starts signed out but bound.
        runBlocking {
            appManager.accessToken = koin<IAuthRepository>().login("runner@lanvora.test", "Runner#2024").data!!.token
            koin<IUserRepository>().bindBiometric(appManager.appId)
        }
        appManager.accessToken = ""
        appManager.bioAuthUserId = "1"

        val activity = launchAuth(Route.Login)
        compose.waitFor("fingerprint prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // One rejected finger must not sign in, so the token stays empty; the next, accepted one
        // does sign in.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        compose.waitForIdle()
        assertEquals("", appManager.accessToken)
        fingerprintAccepted()

        compose.waitFor("signed in") { activity.isFinishing }
        assertTrue(appManager.accessToken.isNotEmpty())
        assertEquals("runner@lanvora.test", koin<IUserManager>().user.email)
    }

    @Test
    fun forgotPasswordCountsDownResendsRefusesAWrongOtpAndSignsInWithTheNewPassword() {
        val activity = launchAuth(Route.Login)
        // The e-mail goes in and the OTP countdown starts from 01:00.
        compose.tap(text(R.string.btn_forgot_password))
        compose.type(0, "runner@lanvora.test")
        compose.tapNext()

        compose.waitForText(text(R.string.lbl_forgot_pw_resend_code, "01:00"))
        // The countdown runs on the main looper, so 30 s of its clock show 00:30 and 31 s more
        // pass zero and bring Resend; a resend restarts the countdown at 01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        compose.waitForText(text(R.string.lbl_forgot_pw_resend_code, "00:30"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        compose.tap(text(R.string.btn_resend))
        compose.waitForText(text(R.string.lbl_forgot_pw_resend_code, "01:00"))

        // The stand-in's get-otp answers with the code, as the e-mail would bring it.
        val otp = activity.forgotPasswordViewModel.viewState.value.otp
        (if (otp == "1234") "4321" else "1234").forEachIndexed { i, digit -> compose.type(i, "$digit") }
        // The code typed above always differs from otp: it is 1234, or 4321 when otp is 1234, and
        // each digit goes into its own field by index.
        compose.tapNext()
        compose.waitForText("The verification code is incorrect or has expired.")
        compose.tap(text(R.string.btn_cancel))

        // The true code then leads to the new-password step, where both fields take the same
        // password.
        otp.forEachIndexed { i, digit -> compose.type(i, "$digit") }
        compose.tapNext()
        compose.waitForText(text(R.string.input_new_password_placeholder))
        compose.type(0, "Fresh#2025")
        compose.type(1, "Fresh#2025")
        compose.tapNext()

        compose.waitFor("signed in") { activity.isFinishing }
        assertTrue(koin<IAppManager>().accessToken.isNotEmpty())
        // The new password is checked directly against the backend through the repository.
        assertEquals(ApiStatus.SUCCESS, runBlocking { koin<IAuthRepository>().login("runner@lanvora.test", "Fresh#2025") }.status)
    }

    @Test
    fun retryAfterAFailedOtpCheckChecksAgainWhileTheCountdownTicks() {
        launchAuth(Route.Login)
        compose.tap(text(R.string.btn_forgot_password))
        compose.type(0, "runner@lanvora.test")
        compose.tapNext()
        compose.waitForText(text(R.string.lbl_forgot_pw_resend_code, "01:00"))

        // A countdown tick lands while the check is on its way.
        "0000".forEachIndexed { i, digit -> compose.type(i, "$digit") }
        compose.tapNext()
        // 1100 ms of main-looper time is more than one countdown second; Retry is tapped once it
        // shows, and the test passes when Retry shows again after that tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        compose.tap(text(R.string.btn_retry))
        compose.waitForText(text(R.string.btn_retry))
    }

    /** Activation code (a wrong one refused first) and password (a mismatch refused first), up to the photo step. */
    private fun activateUpToThePhoto(): AuthActivity {
        // The first field takes the e-mail and the second the activation code; the first code is
        // refused with the activation error and the second one is accepted.
        val activity = launchAuth(Route.Activation)
        compose.waitForText(text(R.string.input_activation_code_placeholder))
        compose.type(0, "newcomer@lanvora.test")
        compose.type(1, "000000")
        compose.tapNext()
        compose.waitForText(text(R.string.alert_activation_error))
        compose.tap(text(R.string.btn_cancel))
        compose.type(1, "583921")
        compose.tapNext()

        // At the password step, a differing confirmation shows the confirm error before the
        // matching one is typed; the profile title marks the photo step.
        compose.waitForText(text(R.string.input_confirm_password_placeholder))
        compose.type(0, "Welcome#1")
        compose.type(1, "Welcome#2")
        compose.waitForText(text(R.string.input_confirm_password_error))
        compose.type(1, "Welcome#1")
        compose.tapNext()
        compose.waitForText(text(R.string.nav_profile))
        return activity
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun activationWithAGalleryPhotoOnADeviceWithoutBiometricsReachesTheApp() {
        // The device reports no biometrics for this test.
        deviceHasBiometrics(false)
        val activity = activateUpToThePhoto()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Native graphics let this 64 by 64 red PNG be truly encoded, so the cropper can later
        // read it.
        val photo = File(activity.cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        // lowest = false taps the highest clickable node without text, the picture, before Choose
        // photo.
        compose.tapNext(lowest = false)
        compose.tap(text(R.string.btn_choose_photo))
        // The gallery request is answered with the PNG's file URI; the app then starts the cropper
        // for a result, which cropInTheCropper drives and answers.
        compose.waitFor("gallery") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val gallery = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        compose.waitFor("cropper") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        cropInTheCropper(activity)
        // The photo in the view state is set once the cropped result comes back.
        compose.waitFor("photo set") { activity.activationViewModel.viewState.value.photo != null }

        compose.tapNext()
        compose.tap(text(R.string.btn_start_running_now))
        compose.waitFor("activation finished") { activity.isFinishing }
        // The user's image then names a path under /files/photos/, so the stored user points at
        // the saved photo.
        assertTrue(koin<IUserManager>().user.image.orEmpty().contains("/files/photos/"))
    }

    @Test
    fun activationOnADeviceWithBiometricsBindsItAfterThePhotoStep() {
        deviceHasBiometrics()
        val activity = activateUpToThePhoto()
        // Skip passes the photo step; Enable starts the biometric binding, which an accepted
        // finger answers.
        compose.tap(text(R.string.btn_skip))
        compose.tap(text(R.string.btn_enable))
        fingerprintAccepted()

        compose.tap(text(R.string.btn_start_running_now))
        compose.waitFor("activation finished") { activity.isFinishing }
        // bioAuthUserId ends as the newly activated user's id in the backend's data.
        assertEquals("2", koin<IAppManager>().bioAuthUserId)
    }
}
