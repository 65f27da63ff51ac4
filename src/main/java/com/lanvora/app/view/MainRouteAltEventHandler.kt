package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

/**
 * Forwards events from the alternate main route to the same view model, activity.appViewModel.
 */
class MainRouteAltEventHandler(private val activity: MainActivity) : (AppContract.Event) -> Unit {
    override fun invoke(event: AppContract.Event) {
        activity.appViewModel.event(MainRouteAltEventProvider(event))
    }
}
