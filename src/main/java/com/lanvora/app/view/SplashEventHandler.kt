package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

/**
 * Forwards each splash screen event to the view model returned by activity.appViewModel.
 */
class SplashEventHandler(private val activity: MainActivity) : (AppContract.Event) -> Unit {
    override fun invoke(event: AppContract.Event) {
        activity.appViewModel.event(SplashEventProvider(event))
    }
}
