/*
 * Shows a navigation destination holding an update dialog whose texts come from an ILocaleManager
 * fetched from Koin's root scope. It passes cancelable = false, and its one button hands off to
 * the activity's Play Store navigation.
 */
package com.lanvora.app.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.R
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.widget.dialog.SCDialog

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext

internal class ForceUpdateRoute(private val activity: MainActivity) {

    @OptIn(KoinInternalApi::class)
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        SCTheme(SCTheme.TransparentDark) {
            // remember keeps this Koin root-scope lookup from running again on every recomposition
            // of the themed content.
            val manager = remember { GlobalContext.get().scopeRegistry.rootScope.get<ILocaleManager>() }
            SCDialog(
                title = manager.string(R.string.alert_force_update_headline),
                message = manager.string(R.string.alert_force_update_body),
                cancelable = false,
                positiveButton = manager.string(R.string.btn_update),
                onButtonClick = { activity.navigateToPlayStore() }
            )
        }
    }
}
