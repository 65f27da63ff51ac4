/*
 * Each call returns a Navigate event wrapping the ToMarathon navigation effect.
 */
package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

internal class AppDetailSettingsMarathonEvent : () -> AppContract.Event {
    override fun invoke(): AppContract.Event {
        return AppContract.Event.Navigate(AppContract.Effect.Navigation.ToMarathon)
    }
}
