package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

/**
 * Forwards events from the regulations screen to the same view model, activity.appViewModel.
 */
class HomeRegulationsEventHandler(private val activity: MainActivity) : (AppContract.Event) -> Unit {
    override fun invoke(event: AppContract.Event) {
        activity.appViewModel.event(HomeRegulationsEventProvider(event))
    }
}
