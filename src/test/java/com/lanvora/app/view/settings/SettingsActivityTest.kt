/*
 * Tests the settings screen: contact rows, the notifications row, the version text, the language
 * buttons and terms page, and a biometric login toggle. The toggle appears once Robolectric's
 * biometric shadows report a strong authenticator. Intents the screen starts are popped from the
 * application shadow through nextStarted, and app state is read from managers in the Koin graph.
 * After the first test's screen closes, it checks that no observer is left on the language-change
 * observable.
 */
package com.lanvora.app.view.settings

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.provider.Settings
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import com.lanvora.app.AppTestRule
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.view.htmlTexts
import com.lanvora.app.view.loadApp
import com.lanvora.app.view.signIn
import com.lanvora.app.view.waitFor
import com.lanvora.app.view.waitForText
import com.tormera.app_utils.manager.ILocaleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Pops the next started intent from the application shadow. Each call consumes one intent, so
     * calling it right after each tap pairs every intent with its tap.
     */
    private fun nextStarted(): Intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity

    @Test
    fun contactsNotificationsVersionLanguageAndTerms() {
        // This test does not sign in.
        loadApp()
        ActivityScenario.launch(SettingsActivity::class.java).use { screen ->
            compose.onNodeWithText("v1.0.3").assertExists()

            compose.onNodeWithText("support@lanvora.test").performClick()
            compose.waitForIdle()
            // The email row must start a mailto send intent for the shown address.
            nextStarted().let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:support@lanvora.test", it.dataString) }
            compose.onNodeWithText("+852 3000 1234").performClick()
            compose.waitForIdle()
            // Compares the decoded scheme-specific part, so spaces in the number are compared as
            // spaces rather than in the URI's encoded form.
            nextStarted().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+852 3000 1234", it.data?.schemeSpecificPart?.let { n -> "tel:$n" }) }
            compose.onNodeWithText("Notifications").performClick()
            compose.waitForIdle()
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().action)

            // Each button picks its language; the one already chosen stays chosen.
            compose.onNodeWithText("English").performClick()
            // Choosing the second language relabels the terms row. Waiting for that new text shows
            // the change has recomposed.
            compose.onNodeWithText("繁體中文").performClick()
            compose.waitForText("條款及細則")
            compose.onNodeWithText("繁體中文").performClick()
            compose.waitForIdle()
            compose.onNodeWithText("條款及細則").performClick()
            // The terms page is HTML. htmlTexts reads its text, and the wait ends once a text
            // starts with the expected opening.
            compose.waitFor { screen.htmlTexts().any { it.startsWith("每位跑手最多可開始馬拉松三次") } }
        }
        // The closed screens' themes no longer listen for language changes.
        assertFalse(GlobalContext.get().get<ILocaleManager>().onLanguageChanged!!.hasObservers())
    }

    @Test
    fun biometricLoginOnAndOffWhenTheDeviceHasItAndTheUserIsSignedIn() {
        // Shadowing BiometricManager before launch makes the screen see a device that supports
        // strong biometrics.
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        signIn("runner@lanvora.test", "Runner#2024")
        val appManager = GlobalContext.get().get<IAppManager>()
        ActivityScenario.launch(SettingsActivity::class.java).use {
            compose.onNodeWithText("Biometric login").assertExists()
            // The toggle is the only toggleable node, and it starts off.
            compose.onNode(isToggleable()).assertIsOff().performClick()
            compose.waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
            // Completes the current prompt successfully, as a passing scan would.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            // Success stores the signed-in user's id, "1" for this runner, as bioAuthUserId.
            compose.waitFor { appManager.bioAuthUserId == "1" }
            compose.onNode(isToggleable()).assertIsOn().performClick()
            // Switching the toggle off clears the id to empty, and the toggle then reads off.
            compose.waitFor { appManager.bioAuthUserId == "" }
            compose.onNode(isToggleable()).assertIsOff()
        }
    }
}
