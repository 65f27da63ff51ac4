/*
 * Draws the profile step of activation in the transparent light theme, wired to the activity's
 * activation view model for both state and events. Whether the activity reports biometrics as
 * available decides both the progress shown and the step that follows.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.activation.ActivationProfileScreen
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract

internal class AuthNavGraphActivationProfile(
    private val activity: AuthActivity,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        SCTheme(
            appTheme = SCTheme.TransparentLight,
            window = activity.window,
        ) {
            // With biometrics the path is profile, biometric, completion, so this step shows 0.33
            // and the biometric step shows 0.66. Without biometrics, profile is the only step
            // before completion and shows 0.50.
            ActivationProfileScreen(
                progress = if (activity.isBiometricAvailable) 0.33f else 0.50f,
                state = activity.activationViewModel.viewState.value,

                emitEvent = { event ->
                    activity.activationViewModel.event { event }
                },

                completionRoute = if (activity.isBiometricAvailable) {
                    // Biometric setup is inserted only when the device reports it as available.
                    ActivationContract.Effect.Navigation.ToBiometric
                }
                else {
                    ActivationContract.Effect.Navigation.ToCompletion
                },
            )
        }
    }
}
