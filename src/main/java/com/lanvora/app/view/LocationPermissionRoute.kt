/*
 * Shows a navigation destination that wraps SCLocationPermission and reacts to whichever of its
 * callbacks fires. Failure and dismiss paths pop this route, and some then open a system settings
 * screen. The content path routes into the marathon screen, sending one matching event to the
 * activity's shared marathonViewModel.
 */
package com.lanvora.app.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.manager.base.ILocationManager
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract
import com.lanvora.app.widget.permission.SCLocationPermission

import org.koin.android.ext.android.get

internal class LocationPermissionRoute(private val activity: MainActivity, private val navController: NavHostController) {

    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Each path that pops before opening settings leaves this permission route off the back
        // stack, while the Google service settings path keeps it there.
        SCTheme(SCTheme.TransparentDark) { SCLocationPermission(
            locationManager = activity.get<ILocationManager>(),
            onException = { navController.popBackStack(); activity.navigateToLocationSettings(it) },
            onPermissionDenied = { navController.popBackStack(); activity.navigateToAppDetailSettings() },
            onOpenGoogleServiceSetting = { activity.navigateToGoogleServiceSettings() },
            onDismiss = { navController.popBackStack() },
            content = { LaunchedEffect(true) {
                // LaunchedEffect(true) runs this block once when the content enters composition,
                // so the marathon state is read only at that moment.
                val state = activity.marathonViewModel.viewState.value
                if (!state.started) { // not started, init countdown
                    navController.navigate(MainActivity.ScreenMarathon)
                    activity.marathonViewModel.event { MarathonContract.Event.StartCountDown }
                } else {
                    // if marathon is the current screen, go back and resume
                    // otherwise navigate to marathon and pause
                    if (activity.getCurrentRoute() == MainActivity.ScreenMarathon) {
                        // Popping returns to the marathon screen already below this route, so the
                        // run resumes without a second marathon destination being pushed.
                        navController.popBackStack()
                        activity.marathonViewModel.event {
                            MarathonContract.Event.ResumeRun
                        }
                    } else {
                        navController.navigate(MainActivity.ScreenMarathon)
                        activity.marathonViewModel.event {
                            MarathonContract.Event.PauseRun
                        }
                    }
                }
            } })
        }
    }
}
