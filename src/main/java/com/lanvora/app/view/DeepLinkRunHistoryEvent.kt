/*
 * Each call returns a DeepLink event wrapping the ToRunHistory navigation effect.
 */
package com.lanvora.app.view

import com.lanvora.app.view.main.viewModel.AppContract

internal class DeepLinkRunHistoryEvent : () -> AppContract.Event {
    override fun invoke(): AppContract.Event {
        return AppContract.Event.DeepLink(AppContract.Effect.Navigation.ToRunHistory)
    }
}
