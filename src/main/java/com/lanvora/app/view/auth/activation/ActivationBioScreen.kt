/*
 * Shows the biometric enrolment step of activation: a heading, an explanation and an enable button
 * over a decorative background, inside a full-screen app bar with back, skip and a progress bar.
 * Tapping enable sets a remembered flag that shows the biometric prompt. Success hides the prompt
 * and sends BindBiometric to the caller. Failure only hides it. Back and skip are sent as Navigate
 * events, so this code never navigates directly and every outcome reaches the parent through
 * onEvent.
 */
package com.lanvora.app.view.auth.activation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.widget.SCBiometricPrompt
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCProgressBar
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * progress goes unchanged to the progress bar in the app bar, and nextNavigation is the
 * destination sent when the user taps skip.
 */
@Composable
fun ActivationBioScreen(
    progress: Float,
    state: ActivationContract.State,
    onEvent: (event: ActivationContract.Event) -> Unit = {},
    nextNavigation: ActivationContract.Effect.Navigation,
) {
    val localization = LocalLocalization.current

    // Remembering the flag keeps its value across recompositions, so setting it true from the
    // button makes the next recomposition pass true to the prompt.
    val showBiometric = remember { mutableStateOf(false) }

    // Both callbacks reset the flag so the prompt is not requested again on a later recomposition.
    // Only success emits BindBiometric, so after a failed attempt the user stays on this screen
    // and can tap enable again or skip.
    SCBiometricPrompt(
        showBiometric.value,
        title = localization.string(id = R.string.nav_biometric_login),
        description = localization.string(id = R.string.lbl_activation_biometric_login),
        negativeButton = localization.string(id = R.string.btn_cancel),
        onSuccess = {
            showBiometric.value = false
            onEvent(ActivationContract.Event.BindBiometric)
        },
        onFail = {
            showBiometric.value = false
        }
    )

    // The BottomCenter alignment pins the background image to the bottom edge, and the app bar
    // layout is drawn after it so it sits on top.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The image is decorative, so it has no content description. It spans 80% of the width and
        // its height scales with it.
        Image(
            painter = painterResource(id = R.drawable.background_circles),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(.8f),
            contentScale = ContentScale.FillWidth
        )

        // Back sends Navigate(Back) and skip sends Navigate(nextNavigation), leaving the actual
        // screen change to whoever handles onEvent.
        SCAppBarLayout(
            config = AppBarConfig(
                fullScreen = true,
                leftButtonType = ActionButtonType.Back,
                rightButtonType = ActionButtonType.Skip,
                leftActions = {
                    onEvent(
                        ActivationContract.Event.Navigate(
                            ActivationContract.Effect.Navigation.Back
                        )
                    )
                },
                rightActions = {
                    onEvent(ActivationContract.Event.Navigate(nextNavigation))
                },
                content = {
                    SCProgressBar(
                        modifier = Modifier.padding(SCDimen.paddingMedium),
                        progress = progress
                    )
                }
            ),
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        start = SCDimen.paddingLarge,
                        top = SCDimen.paddingLarge,
                        end = SCDimen.paddingLarge,
                        bottom = 100.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = localization.string(id = R.string.nav_biometric_login),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.h2,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = localization.string(id = R.string.lbl_activation_biometric_login),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.body2,
                    textAlign = TextAlign.Center
                )

                // While state.isLoading is true the button is disabled and shows its loading look,
                // so the prompt cannot be reopened. A click only opens the prompt, and the bind
                // request is sent later from onSuccess.
                SCPrimaryButton(
                    modifier = Modifier.padding(top = SCDimen.paddingExtraLarge * 2),
                    text = localization.string(id = R.string.btn_enable),
                    enabled = !state.isLoading,
                    loading = state.isLoading,
                    onClick = {
                        showBiometric.value = true
                    }
                )
            }
        }
    }
}
