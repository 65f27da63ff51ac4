/*
 * Shows the password-creation step of account activation as a stateless composable that reads
 * ActivationContract.State and reports each user action through onEvent. Both password fields send
 * SetPasswords carrying both values, taking the other field's value from state. The back button
 * sends a Navigate event wrapping the Back effect, and the arrow button sends SetPasswordByCode.
 * While state.isLoading is true, both fields are disabled and the button shows its loading state.
 */
package com.lanvora.app.view.auth.activation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.tormera.app_utils.extension.hasValue
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.widget.SCIconButton
import com.lanvora.app.widget.SCTextField
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * onEvent defaults to a no-op, so without a handler the fields and buttons render but have no
 * effect.
 */
@Composable
fun ActivationPasswordScreen(
    configProvider: IAppConfigProvider,
    state: ActivationContract.State,
    onEvent: (ActivationContract.Event) -> Unit = {}
) {

    val localization = LocalLocalization.current

    // Box stacks later children above earlier ones, so the app bar layout draws over the
    // background image, which is pinned to the bottom center.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The image is decorative, so a null contentDescription keeps accessibility services from
        // announcing it.
        Image(
            painter = painterResource(R.drawable.background_circles),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(0.8f),
            contentScale = ContentScale.FillWidth
        )
        // Back is raised as an event instead of navigating here, which leaves the actual
        // navigation to whoever handles onEvent.
        SCAppBarLayout(
            title = localization.string(R.string.nav_create_password),
            config = AppBarConfig(
                fullScreen = true,
                leftButtonType = ActionButtonType.Back,
                leftActions = {
                    onEvent(ActivationContract.Event.Navigate(ActivationContract.Effect.Navigation.Back))
                }
            ),
        ) {
            Column(
                modifier = Modifier.padding(
                    start = SCDimen.paddingLarge,
                    top = 0.dp,
                    end = SCDimen.paddingLarge,
                    bottom = 100.dp
                ),
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The supporting text is always the minimum-length hint with
                // MIN_PASSWORD_CHARACTER_COUNT filled in; newPasswordError only switches the field
                // into its error look.
                SCTextField(
                    label = localization.string(R.string.input_password_headline),
                    placeholder = localization.string(R.string.input_password_placeholder),
                    supportingText = localization.string(
                        R.string.input_password_warning,
                        configProvider.MIN_PASSWORD_CHARACTER_COUNT
                    ),
                    isError = state.newPasswordError.hasValue(),
                    enabled = !state.isLoading,
                    keyboardType = KeyboardType.Password,
                    onValueChange = { onEvent(ActivationContract.Event.SetPasswords(it, state.confirmPassword)) }
                )

                // Here confirmPasswordError is both the supporting text and the source of isError,
                // so the message and the error look change together.
                SCTextField(
                    label = localization.string(R.string.input_confirm_password_headline),
                    placeholder = localization.string(R.string.input_confirm_password_placeholder),
                    supportingText = state.confirmPasswordError,
                    isError = state.confirmPasswordError.hasValue(),
                    enabled = !state.isLoading,
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done,
                    onValueChange = { onEvent(ActivationContract.Event.SetPasswords(state.newPassword, it)) }
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The click event carries no passwords, so its handler must use the values
                    // already stored through SetPasswords, and enableNext decides whether it can
                    // be pressed.
                    SCIconButton(
                        enabled = state.enableNext,
                        loading = state.isLoading,
                        icon = R.drawable.icon_arrow_right,
                        onClick = {
                            onEvent(ActivationContract.Event.SetPasswordByCode)
                        }
                    )
                }
            }
        }
    }
}
