package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

/**
 * Supplies the same marathon navigation event as AppDetailSettingsMarathonEvent.
 */
internal class LocationSettingsMarathonEvent : () -> AppContract.Event {
    /**
     * Each call returns a new Navigate event targeting ToMarathon.
     */
    override fun invoke(): AppContract.Event {
        return AppContract.Event.Navigate(AppContract.Effect.Navigation.ToMarathon)
    }
}
