package com.lanvora.app.application

import com.lanvora.app.view.auth.activation.viewModel.ActivationViewModel
import com.lanvora.app.view.auth.login.viewModel.LoginViewModel
import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordViewModel
import com.lanvora.app.view.event.viewModel.EventViewModel
import com.lanvora.app.view.inbox.viewModel.InboxViewModel
import com.lanvora.app.view.leaderboard.viewModel.LeaderboardViewModel
import com.lanvora.app.view.main.viewModel.AppViewModel
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertViewModel
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryViewModel
import com.lanvora.app.view.marathon.progress.viewModel.MarathonViewModel
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryViewModel
import com.lanvora.app.view.profile.viewModel.ProfileViewModel
import com.lanvora.app.view.settings.viewModel.SettingsViewModel
import com.lanvora.app.view.sponsors.viewModel.SponsorViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * Registers every screen's view model with Koin; a module definition passes itself in, so this
 * runs once while the module is built.
 */
internal object ViewModelModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // Each call adds a factory, so Koin builds the view model through the ViewModel machinery
        // and a screen gets the same instance back across configuration changes.
        module.viewModel {
            AppViewModel(
                localeManager = get()
            )
        }
        // View models with no arguments pull nothing from Koin here, so any dependency they have
        // is not wired through this module.
        module.viewModel { LoginViewModel() }
        module.viewModel { ForgotPasswordViewModel() }
        module.viewModel { ActivationViewModel() }
        module.viewModel { MarathonViewModel() }
        // Each get() is resolved when the view model is created, not at registration, so a missing
        // binding shows up only when that screen first asks for it.
        module.viewModel {
            MarathonSummaryViewModel(
                userManager = get(),
                marathonConfigProvider = get(),
                marathonRepository = get()
            )
        }
        module.viewModel {
            MarathonHistoryViewModel(
                userManager = get(),
                marathonRepository = get()
            )
        }
        module.viewModel {
            MarathonCertViewModel(
                marathonRepository = get()
            )
        }
        module.viewModel {
            LeaderboardViewModel(
                leaderboardRepository = get(),
                userManager = get(),
                localeManager = get()
            )
        }
        module.viewModel { ProfileViewModel() }
        module.viewModel { EventViewModel() }
        module.viewModel { SponsorViewModel() }
        module.viewModel { SettingsViewModel() }
        module.viewModel { InboxViewModel() }
    }
}
