/*
 * Draws MainScreen from the app view model's state and sends events through the alternate route's
 * handler.
 */
package com.lanvora.app.view

import androidx.compose.runtime.Composable

class MainRouteAltContent(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MainScreen(state = activity.appViewModel.viewState.value,
            onEvent = MainRouteAltEventHandler(activity))
    }

}
