/*
 * Renders the reset-password screen. It passes the screen an app config provider from Koin,
 * together with the forgotPasswordViewModel state and event handler shared with the
 * forgot-password and OTP destinations.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.password.ResetPasswordScreen

import org.koin.android.ext.android.getDefaultScope

internal class AuthNavResetPasswordDestination(
    private val activity: AuthActivity
) {
    @Composable
    fun AnimatedVisibilityScope.Content(entry: NavBackStackEntry) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            // Unlike the forgot-password and OTP screens, this screen also takes a config
            // provider, resolved from the activity's Koin default scope on every composition of
            // this body.
            ResetPasswordScreen(
                configProvider = activity.getDefaultScope().get<IAppConfigProvider>(),
                state = activity.forgotPasswordViewModel.viewState.value,
                onEvent = { event -> activity.forgotPasswordViewModel.event { event } },
            )
        }
    }
}
