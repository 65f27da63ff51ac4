package com.lanvora.app.view

import androidx.compose.runtime.Composable
import com.lanvora.app.view.main.HomeRegulationsScreen
import com.lanvora.app.view.main.viewModel.AppContract

class HomeRegulationsContent(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reads viewState.value directly; the cast throws if the state is not an
        // AppContract.State.
        HomeRegulationsScreen(
            state = activity.appViewModel.viewState.value as AppContract.State,
            onEvent = HomeRegulationsEventHandler(activity)
        )
    }
}
