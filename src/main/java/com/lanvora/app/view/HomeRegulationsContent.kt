/*
 * Renders the regulations screen from the app view model's state and sends its events back through
 * a handler bound to the same activity.
 */
package com.lanvora.app.view

import androidx.compose.runtime.Composable
import com.lanvora.app.view.main.HomeRegulationsScreen

class HomeRegulationsContent(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reads viewState.value directly.
        HomeRegulationsScreen(
            state = activity.appViewModel.viewState.value,
            onEvent = HomeRegulationsEventHandler(activity)
        )
    }
}
