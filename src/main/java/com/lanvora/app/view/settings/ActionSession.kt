/*
 * Renders the action rows of the settings screen: a language picker, a link to notification
 * settings, and a biometric-login switch that appears only when the device supports biometrics and
 * the user is logged in. Values are read from SettingsContract.State, and each user action leaves
 * through onEvent as a SettingsContract.Event. The only local state is a flag that shows the
 * biometric prompt. Turning biometrics on goes through that prompt, and only a successful prompt
 * sends BindBiometric; turning it off sends UnbindBiometric directly.
 */
package com.lanvora.app.view.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.model.enums.SCLanguage
import com.lanvora.app.view.settings.viewModel.SettingsContract
import com.lanvora.app.widget.SCBiometricPrompt
import com.lanvora.app.widget.SCTextButton
import com.lanvora.app.widget.checkBiometricAvailability

@Composable
fun ActionSession(
    state: SettingsContract.State,
    onEvent: (SettingsContract.Event) -> Unit = {},
) {
    val localization = LocalLocalization.current
    val context = LocalContext.current

    // Remembered across recompositions. The switch sets it to true, and both prompt callbacks set
    // it back to false, so the prompt can be opened again after a success or a failure.
    var showBiometricPrompt by remember { mutableStateOf(false) }
    // This local lazy delegate is created anew in each composition and is first read at the
    // visibility check below. The availability check therefore runs at most once per composition.
    val isBiometricAvailable by lazy { checkBiometricAvailability(context) }

    SettingItem(
        headline = localization.string(R.string.lbl_settings_language),
        actionCompose = {  Row(verticalAlignment= Alignment.Top,horizontalArrangement= Arrangement.Start,modifier= Modifier) {
            // The highlighted button is the one whose language equals state.language. Tapping
            // either button sends ChangeLanguage, even when that language is already selected.
            LanguageButton(
                text = "English",
                language = SCLanguage.English,
                selected = (state.language == SCLanguage.English),
                onEvent = onEvent,
            )
            LanguageButton(
                text = "繁體中文",
                language = SCLanguage.TraditionalChinese,
                selected = (state.language == SCLanguage.TraditionalChinese),
                onEvent = onEvent,
            )
        } },
    )

    SettingItem(
        headline = localization.string(R.string.nav_notification),
        actionCompose = { ActionIcon() },
        onClick = { onEvent(
            SettingsContract.Event.Navigate(
                SettingsContract.Effect.Navigation.NotificationSetting)
        ) },
    )

    // Both the prompt and the switch row are left out unless both conditions hold. The show flag
    // then decides whether the prompt is visible.
    if (isBiometricAvailable && state.isUserLoggedIn) {
        SCBiometricPrompt(
            show = showBiometricPrompt,
            title = localization.string(R.string.nav_biometric_login),
            description = localization.string(R.string.lbl_activation_biometric_login),
            negativeButton = localization.string(R.string.btn_cancel),
            onSuccess = {
                showBiometricPrompt = false
                onEvent(SettingsContract.Event.BindBiometric)
            },
            onFail = { showBiometricPrompt = false }
        )

        // The switch displays state.biometricEnabled and ignores the value passed to
        // onCheckedChange. When the setting is off, a tap only opens the prompt, so the switch
        // stays off until state changes after BindBiometric.
        SettingItem(
            headline = localization.string(R.string.btn_biometric_login),
            actionCompose = {
                Switch(
                    checked = state.biometricEnabled,
                    onCheckedChange = {
                        if (state.biometricEnabled) onEvent(SettingsContract.Event.UnbindBiometric)
                        else showBiometricPrompt = true
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = SCColor.blue700,
                        checkedTrackColor = SCColor.blue300
                    )
                )
            }
        )
    }
}

@Composable
private fun LanguageButton(
    text: String,
    language: SCLanguage,
    selected: Boolean = false,
    onEvent: (SettingsContract.Event) -> Unit = {},
) {
    // A selected button gets a blue700 background with white text. An unselected one gets a
    // transparent background with black400 text.
    SCTextButton(
        text = text,
        contentPadding = PaddingValues(SCDimen.paddingMedium, SCDimen.paddingSmaller),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = if (selected) SCColor.blue700 else Color.Transparent,
            contentColor = if (selected) Color.White else SCColor.black400
        ),
        onClick = {
            onEvent(
                SettingsContract.Event.ChangeLanguage(language)
            )
        }
    )
}
