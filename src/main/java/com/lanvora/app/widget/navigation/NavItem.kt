/*
 * Defines a closed set of navigation entries, each a singleton that pairs a string resource for
 * its label with the AppContract navigation effect it stands for. Because the class is sealed, a
 * when over NavItem can be exhaustive without an else branch.
 */
package com.lanvora.app.widget.navigation

import androidx.annotation.StringRes

import com.lanvora.app.R
import com.lanvora.app.view.main.viewModel.AppContract

/**
 * title is a string resource ID, not text, and must be resolved against resources before display.
 */
sealed class NavItem(@StringRes val title: Int, val nav: AppContract.Effect.Navigation) {
    object Profile : NavItem(
        title = R.string.nav_profile,
        nav = AppContract.Effect.Navigation.ToProfile
    )

    object Home : NavItem(
        title = R.string.nav_home,
        nav = AppContract.Effect.Navigation.ToHome
    )

    object RunHistory : NavItem(
        title = R.string.nav_run_history,
        nav = AppContract.Effect.Navigation.ToRunHistory
    )

    object MyCert : NavItem(
        title = R.string.nav_my_cert,
        nav = AppContract.Effect.Navigation.ToMyCert
    )

    object Leaderboard : NavItem(
        title = R.string.nav_leaderboard,
        nav = AppContract.Effect.Navigation.ToLeaderboard
    )

    object EventInfo : NavItem(
        title = R.string.nav_event_info,
        nav = AppContract.Effect.Navigation.ToEventInfo
    )

    object Sponsors : NavItem(
        title = R.string.nav_sponsors,
        nav = AppContract.Effect.Navigation.ToSponsors
    )

    object Regulations : NavItem(
        title = R.string.nav_regulations,
        nav = AppContract.Effect.Navigation.ToRegulations
    )

    object Settings : NavItem(
        title = R.string.nav_settings,
        nav = AppContract.Effect.Navigation.ToSettings
    )

    /**
     * Unlike the other entries, this one maps to ResetMarathon rather than to a To-prefixed
     * destination effect.
     */
    object DebugResetMarathon : NavItem(
        title = R.string.debug_reset_marathon,
        nav = AppContract.Effect.Navigation.ResetMarathon
    )
}
