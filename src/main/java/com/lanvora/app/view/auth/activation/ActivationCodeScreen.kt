/*
 * Draws the activation screen purely from ActivationContract.State and reports every user action
 * as an Event through onEvent, without handling any of it itself. Editing a text field sends
 * SetEmail or SetActivationCode, the back button sends Navigate(Back), and the arrow button sends
 * CheckActivationCode. While state.isLoading is true, both inputs are disabled and the button
 * shows its loading look.
 */
package com.lanvora.app.view.auth.activation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import com.lanvora.app.view.auth.ErrorBox
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract.Effect.Navigation
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract.Event
import com.lanvora.app.widget.SCIconButton
import com.lanvora.app.widget.SCTextField
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * onEvent defaults to a no-op, so if no callback is passed, edits, back and submit do nothing.
 */
@Composable
fun ActivationCodeScreen(
    state: ActivationContract.State,
    onEvent: (Event) -> Unit = {},
) {
    // Puts the current LocalLocalization value in scope as receiver, which the string(...) lookups
    // below need.
    with(LocalLocalization.current) {
        // Children draw in order, so the app bar layout added second sits on top of the wave
        // image, which BottomCenter pins to the lower edge.
        Box(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // Decorative only, so contentDescription is null. FillWidth scales the image to the
            // full width while keeping its aspect ratio.
            Image(
                painter = painterResource(R.drawable.background_waves),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            // The left back button sends a Navigation.Back event rather than navigating directly.
            SCAppBarLayout(
                title = string(R.string.nav_activation_code),
                config = AppBarConfig(
                    fullScreen = true,
                    leftButtonType = ActionButtonType.Back,
                    leftActions = { onEvent(Event.Navigate(Navigation.Back)) }
                )
            ) {
                // spacedBy puts paddingMedium between the error box, both fields and the button
                // row.
                Column(
                    modifier = Modifier.padding(
                        start = SCDimen.paddingLarge,
                        end = SCDimen.paddingLarge,
                        bottom = 100.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Animates the error box in and out as state.activationError changes. While it
                    // is hidden it takes no space, so the fields below move up.
                    AnimatedVisibility(state.activationError) {
                        ErrorBox(string(R.string.alert_activation_error))
                    }
                    // Whatever emailError holds is shown as supporting text, and the field
                    // switches to error style when hasValue reports it set.
                    SCTextField(
                        label = string(R.string.input_email_headline),
                        placeholder = string(R.string.input_email_placeholder),
                        supportingText = state.emailError,
                        isError = state.emailError.hasValue(),
                        enabled = !state.isLoading,
                        keyboardType = KeyboardType.Email,
                    ) {
                        // Called with each edit. Any validation or state change happens in the
                        // event handler.
                        onEvent(Event.SetEmail(it))
                    }
                    SCTextField(
                        label = string(R.string.input_activation_code_headline),
                        placeholder = string(R.string.input_activation_code_placeholder),
                        value = state.activationCode,
                        enabled = !state.isLoading,
                        keyboardType = KeyboardType.Text,
                    ) {
                        // The shown text comes from state.activationCode, so it changes only after
                        // the handler stores this edit back into state.
                        onEvent(Event.SetActivationCode(it))
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // With SpaceBetween, the spacer takes the left slot and pushes the button
                        // to the right edge.
                        Spacer(Modifier.padding(SCDimen.paddingMedium))
                        // enableNext alone controls whether the button can be clicked. isLoading
                        // only switches on its progress look.
                        SCIconButton(
                            enabled = state.enableNext,
                            loading = state.isLoading,
                            icon = R.drawable.icon_arrow_right,
                        ) {
                            onEvent(Event.CheckActivationCode)
                        }
                    }
                }
            }
        }
    }
}
