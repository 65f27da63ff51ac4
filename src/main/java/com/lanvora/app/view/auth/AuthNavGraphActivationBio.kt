/*
 * Draws the biometric step of account activation inside the transparent light theme on the
 * activity's window. The screen shows the current state of the activity's activation view model
 * and forwards each screen event to that same view model.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.activation.ActivationBioScreen
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract

internal class AuthNavGraphActivationBio(
    private val activity: AuthActivity,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        SCTheme(
            appTheme = SCTheme.TransparentLight,
            window = activity.window,
        ) {
            // The fixed 0.66 progress follows the profile step's 0.33 on the path profile,
            // biometric, completion, and completion is the only next destination offered here.
            ActivationBioScreen(
                progress = 0.66f,
                state = activity.activationViewModel.viewState.value,

                onEvent = { event ->
                    activity.activationViewModel.event { event }
                },

                nextNavigation = ActivationContract.Effect.Navigation.ToCompletion,
            )
        }
    }
}
