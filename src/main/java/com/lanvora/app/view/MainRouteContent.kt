package com.lanvora.app.view

import androidx.compose.runtime.Composable
import com.lanvora.app.view.main.viewModel.AppContract

class MainRouteContent(private val activity: MainActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The cast throws if viewState holds anything other than an AppContract.State.
        MainScreen(state = activity.appViewModel.viewState.value as AppContract.State,
            onEvent = MainRouteEventHandler(activity))
    }

}
