/*
 * Renders the change-password form from a ProfileContract.State snapshot and reports every user
 * action upward as a ProfileContract.Event through onEvent. The screen keeps no state of its own.
 * Each keystroke sends a Set…Password event, and the save button sends a ChangePassword event that
 * carries no payload. The handler must therefore already hold the three passwords from the earlier
 * events. Errors, loading and the save button's enabled flag are all read back from the state.
 */
package com.lanvora.app.view.profile

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.tormera.app_utils.extension.hasValue
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.ErrorBox
import com.lanvora.app.view.profile.viewModel.ProfileContract
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCTextField
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * onEvent defaults to a no-op, so the screen can be composed without wiring any handler.
 */
@Composable
fun ProfileChangePasswordScreen(
    state: ProfileContract.State,
    onEvent: (ProfileContract.Event) -> Unit = {}
) {
    val localization = LocalLocalization.current

    // The back action is sent as a Navigate(Back) event rather than performed here, so the event
    // handler decides how navigation happens.
    SCAppBarLayout(
        title = localization.string(R.string.nav_change_password),
        config = AppBarConfig(
            fullScreen = true,
            leftButtonType = ActionButtonType.Back,
            leftActions = {
                onEvent(ProfileContract.Event.Navigate(ProfileContract.Effect.Navigation.Back))
            }
        )
    ) {
        Column(
            modifier = Modifier.padding(horizontal = SCDimen.paddingLarge),
            verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // changePasswordError only controls whether the banner is visible; the banner always
            // shows the same localized incorrect-password text, whatever the error holds.
            AnimatedVisibility(state.changePasswordError.hasValue()) {
                ErrorBox(localization.string(R.string.alert_profiles_incorrect_password))
            }
            // The same error value feeds both the supporting text and isError, so the message and
            // the error styling switch together; all fields are disabled while loading.
            SCTextField(
                label = localization.string(R.string.input_current_password_headline),
                placeholder = localization.string(R.string.input_current_password_placeholder),
                supportingText = state.currentPasswordError,
                isError = state.currentPasswordError.hasValue(),
                onValueChange = { onEvent(ProfileContract.Event.SetCurrentPassword(it)) },
                enabled = !state.loading,
                keyboardType = KeyboardType.Password
            )
            SCTextField(
                label = localization.string(R.string.input_new_password_headline),
                placeholder = localization.string(R.string.input_new_password_placeholder),
                supportingText = state.newPasswordError,
                isError = state.newPasswordError.hasValue(),
                onValueChange = { onEvent(ProfileContract.Event.SetNewPassword(it)) },
                enabled = !state.loading,
                keyboardType = KeyboardType.Password
            )
            // Only this last field sets ImeAction.Done; the earlier fields keep SCTextField's
            // default action.
            SCTextField(
                label = localization.string(R.string.input_confirm_new_password_headline),
                placeholder = localization.string(R.string.input_confirm_new_password_placeholder),
                supportingText = state.confirmPasswordError,
                isError = state.confirmPasswordError.hasValue(),
                onValueChange = { onEvent(ProfileContract.Event.SetConfirmPassword(it)) },
                enabled = !state.loading,
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Password
            )
            // This spacer adds to the column's spacedBy gap, giving the button extra separation.
            Spacer(modifier = Modifier.height(SCDimen.paddingMedium))
            // Enabling the button comes from state.enableNext rather than the field contents, and
            // loading is shown on the button while a request runs.
            SCPrimaryButton(
                text = localization.string(R.string.btn_save),
                onClick = { onEvent(ProfileContract.Event.ChangePassword) },
                enabled = state.enableNext,
                loading = state.loading
            )
        }
    }
}
