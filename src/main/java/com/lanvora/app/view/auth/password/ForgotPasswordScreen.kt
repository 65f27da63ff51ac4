/*
 * Renders a stateless forgot-password screen from a ForgotPasswordContract.State and reports every
 * user action through onEvent. Data flows one way. The state supplies the email error text, the
 * loading flag and the next-enabled flag. Typing sends SetEmail, the back button sends
 * Navigate(Back), and the arrow button sends RequestOtp. The screen holds no state of its own, so
 * the caller must pass updated state back in before the field error, the disabled input or the
 * button spinner can change.
 */
package com.lanvora.app.view.auth.password

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.tormera.app_utils.extension.hasValue
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract
import com.lanvora.app.widget.SCIconButton
import com.lanvora.app.widget.SCTextField
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * onEvent defaults to a no-op, so when no handler is passed, keystrokes and button presses do
 * nothing.
 */
@Composable
internal fun ForgotPasswordScreen(
    state: ForgotPasswordContract.State,
    onEvent: (event: ForgotPasswordContract.Event) -> Unit = {}
){
    // Read once per composition, this localization object resolves every visible string on the
    // screen, including the title, body, label and placeholder.
    val localization = LocalLocalization.current

    // Layout
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The image is drawn first inside a Box aligned BottomCenter, so it sits behind the app
        // bar layout at the bottom edge. It spans 90% of the width, and its height follows the
        // aspect ratio. A null contentDescription marks it as decorative for accessibility
        // services.
        Image(painter = painterResource(id = R.drawable.background_moutain), contentDescription = null, modifier = Modifier.fillMaxWidth(0.9f), contentScale = ContentScale.FillWidth)

        // The back action does not navigate itself; it wraps the Back navigation effect in a
        // Navigate event for the event handler to act on.
        SCAppBarLayout(
            title = localization.string(R.string.nav_forgot_password),
            config = AppBarConfig(
                fullScreen = true,
                leftButtonType = ActionButtonType.Back,
                leftActions = {onEvent(ForgotPasswordContract.Event.Navigate(ForgotPasswordContract.Effect.Navigation.Back))}
            )
        ) {

            // Content
            Column(
                modifier = Modifier
                    .padding(start = SCDimen.paddingLarge, top = 0.dp, end = SCDimen.paddingLarge, bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Message
                Text(text = localization.string(R.string.lbl_forgot_pw_body), style = MaterialTheme.typography.body2)

                // Email
                SCTextField(
                    label = localization.string(R.string.input_email_headline),
                    placeholder = localization.string(R.string.input_email_placeholder),
                    supportingText = state.emailError,
                    isError = state.emailError.hasValue(),
                    enabled = state.isLoading.not(),
                    keyboardType = KeyboardType.Email,
                    onValueChange = { onEvent(ForgotPasswordContract.Event.SetEmail(it)) }
                )

                // Send button
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {

                    // While isLoading is true, the button shows loading and the email field is
                    // disabled. RequestOtp carries no email, so the handler must rely on the
                    // earlier SetEmail events.
                    SCIconButton(
                        enabled = state.enableNext,
                        loading = state.isLoading,
                        icon = R.drawable.icon_arrow_right,
                        onClick = { onEvent(ForgotPasswordContract.Event.RequestOtp) }
                    )
                }
            }
        }
    }
}
