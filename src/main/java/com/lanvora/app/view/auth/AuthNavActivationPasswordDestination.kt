/*
 * Renders the activation password screen. It reads state from, and sends events to, the same
 * activationViewModel property as the activation-code destination, so both screens work from one
 * state source.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.activation.ActivationPasswordScreen

import org.koin.android.ext.android.getDefaultScope

internal class AuthNavActivationPasswordDestination(
    private val activity: AuthActivity
) {
    @Composable
    fun AnimatedVisibilityScope.Content(entry: NavBackStackEntry) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            // The config provider is looked up in the activity's Koin default scope each time this
            // body composes; nothing here caches it.
            ActivationPasswordScreen(
                configProvider = activity.getDefaultScope().get<IAppConfigProvider>(),
                state = activity.activationViewModel.viewState.value,
                onEvent = { event -> activity.activationViewModel.event { event } },
            )
        }
    }
}
