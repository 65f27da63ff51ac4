package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

/**
 * Forwards each main screen event to the view model returned by activity.appViewModel.
 */
class MainRouteEventHandler(private val activity: MainActivity) : (AppContract.Event) -> Unit {
    override fun invoke(event: AppContract.Event) {
        activity.appViewModel.event(MainRouteEventProvider(event))
    }
}
