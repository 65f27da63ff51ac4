/*
 * Turns each AppContract.Effect from the app view model into a UI action: a navigation on the
 * NavHostController, a MainActivity call such as back or logout, or a new event fed back into the
 * app view model. Because it is a suspend function type, a coroutine collecting effects can call
 * it directly. Some effects share a destination, and CloseDrawer and any effect without a branch
 * do nothing.
 */
package com.lanvora.app.view

import androidx.navigation.NavHostController
import com.lanvora.app.extension.navigate
import com.lanvora.app.view.auth.AuthActivity
import com.lanvora.app.view.main.viewModel.AppContract

internal class AppEffectHandler(
    private val activity: MainActivity,
    private val controller: NavHostController
) : suspend (AppContract.Effect) -> Unit {

    override suspend fun invoke(effect: AppContract.Effect) {
        // Any effect type without its own branch reaches the empty else branch and is ignored.
        when (effect) {
            //Navigation
            is AppContract.Effect.Navigation.ToMain, is AppContract.Effect.Navigation.ToHome -> {
                // ToMain and ToHome both send GetHome to the view model before showing ScreenHome,
                // so home data is requested on every such navigation.
                activity.appViewModel.event { AppContract.Event.GetHome }
                controller.navigate(MainActivity.ScreenHome, null)
            }
            is AppContract.Effect.Navigation.ToPortal -> controller.navigate(
                MainActivity.PageAuth,
                AuthActivity.bundle(effect.route)
            )
            is AppContract.Effect.Navigation.CloseDrawer -> {}
            is AppContract.Effect.Result.Logout -> {
                activity.appViewModel.logout()
            }
            is AppContract.Effect.Navigation.ToMyCert -> {
                controller.navigate(MainActivity.PageCert)
            }
            is AppContract.Effect.Navigation.ToLeaderboard -> controller.navigate(MainActivity.PageLeaderboard)
            is AppContract.Effect.Navigation.ToProfile -> controller.navigate(MainActivity.PageProfile)
            is AppContract.Effect.Navigation.ToRegulations -> controller.navigate(
                MainActivity.ScreenRegulations
            )
            is AppContract.Effect.Navigation.ToRunHistory -> controller.navigate(
                MainActivity.PageHistory
            )
            is AppContract.Effect.Navigation.ToSettings -> controller.navigate(MainActivity.PageSettings)
            is AppContract.Effect.Navigation.ToEventInfo -> controller.navigate(
                MainActivity.PageEventInfo
            )
            is AppContract.Effect.Navigation.ToSponsors -> controller.navigate(
                MainActivity.PageSponsors
            )
            is AppContract.Effect.Navigation.ToMarathon -> {
                // ToMarathon opens the permission dialog, not a marathon screen;
                // MarathonEffectHandler navigates to ScreenMarathon on its own effect.
                controller.navigate(MainActivity.DialogPermission)
            }
            is AppContract.Effect.Navigation.ToInbox -> controller.navigate(MainActivity.PageInbox)
            is AppContract.Effect.Navigation.BottomSheet.Login -> controller.navigate(MainActivity.BottomSheet)
            is AppContract.Effect.Navigation.BottomSheet.StartRun -> controller.navigate(MainActivity.BottomSheet)
            is AppContract.Effect.Navigation.Back -> activity.onBackPressed()
            //Result
            is AppContract.Effect.Result.ApiFail -> activity.handleGenericError(
                controller,
                effect.error
            ) {
                // The lambda handed to handleGenericError re-sends the event that failed to the
                // app view model.
                activity.appViewModel.event {
                    // effect.event must be an AppContract.Event, or the cast throws
                    // ClassCastException when the lambda runs.
                    effect.event as AppContract.Event
                }
            }
            is AppContract.Effect.Navigation.ResetMarathon -> {
                // Although grouped under Navigation, ResetMarathon only feeds an event back to the
                // view model and changes no destination.
                activity.appViewModel.event { AppContract.Event.ResetMarathon }
            }
            is AppContract.Effect.Result.ForceUpdate -> {
                controller.navigate(MainActivity.DialogForceUpdate)
            }
            else -> {}
        }
    }
}
