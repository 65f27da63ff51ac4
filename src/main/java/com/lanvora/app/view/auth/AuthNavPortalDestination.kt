/*
 * Renders the portal destination in a transparent light theme, giving PortalScreen a locale
 * manager plus the login view model's state and event sink.
 */
package com.lanvora.app.view.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.auth.login.PortalScreen
import org.koin.android.ext.android.getDefaultScope

internal class AuthNavPortalDestination(
    private val activity: AuthActivity,
) {
    @Composable
    operator fun invoke(
        visibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry,
    ) {
        SCTheme(SCTheme.TransparentLight, activity.window) {
            PortalScreen(
                localeManager = activity.getDefaultScope().get<ILocaleManager>(),
                state = activity.loginViewModel.viewState.value,
                onEvent = { activity.loginViewModel.event { it } }
            )
        }
    }

}
