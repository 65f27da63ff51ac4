package com.lanvora.app.view

import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract

/**
 * Marathon events go to activity.marathonViewModel rather than activity.appViewModel, unlike the other
 * routes.
 */
class MarathonEventHandler(private val activity: MainActivity) : (MarathonContract.Event) -> Unit {
    override fun invoke(event: MarathonContract.Event) {
        activity.marathonViewModel.event(MarathonEventProvider(event))
    }
}
