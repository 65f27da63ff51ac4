/*
 * Shows the splash screen with no state argument, only an event handler tied to the activity.
 */
package com.lanvora.app.view

import androidx.compose.runtime.Composable
import com.lanvora.app.view.main.SplashScreen

class SplashContent(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SplashScreen(onEvent = SplashEventHandler(activity))
    }
}
