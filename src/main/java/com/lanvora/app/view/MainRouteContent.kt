/*
 * Draws MainScreen from the app view model's state and sends events through MainRouteEventHandler.
 */
package com.lanvora.app.view

import androidx.compose.runtime.Composable

class MainRouteContent(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MainScreen(state = activity.appViewModel.viewState.value,
            onEvent = MainRouteEventHandler(activity))
    }

}
