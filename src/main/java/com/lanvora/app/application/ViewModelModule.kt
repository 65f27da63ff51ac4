/*
 * Registers the app's view models in a Koin module when invoked with that module. Most entries
 * delegate to a factory class that receives the definition scope and the caller's parameters. The
 * rest build the view model inline and resolve each constructor argument by type from the same
 * scope. Registering resolves nothing: each get() runs only when that view model is requested.
 */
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

internal object ViewModelModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // Inside the definition, `this` is the Koin scope and `it` holds the parameters supplied
        // by whoever requests the view model, so a factory can forward both.
        module.viewModel { AppViewModelFactory(this, it) }
        // These view models are built by their *ViewModelFactory, which resolves each dependency
        // (and the named validators and file managers) from Koin.
        module.viewModel { LoginViewModelFactory(this, it) }
        module.viewModel { ForgotPasswordViewModelFactory(this, it) }
        module.viewModel { ActivationViewModelFactory(this, it) }
        module.viewModel { MarathonViewModelFactory(this, it) }
        // Inline definitions ignore the request parameters, and every argument comes from get(). A
        // missing binding for any of these arguments therefore surfaces only when this view model
        // is first requested, not when the module is loaded.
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
        // Of the inline entries, only this one takes a locale manager, resolved from the same
        // scope as its repository and user manager.
        module.viewModel {
            LeaderboardViewModel(
                leaderboardRepository = get(),
                userManager = get(),
                localeManager = get()
            )
        }
        module.viewModel { ProfileViewModelFactory(this, it) }
        module.viewModel { EventViewModelFactory(this, it) }
        module.viewModel { SponsorViewModelFactory(this, it) }
        module.viewModel { SettingsViewModelFactory(this, it) }
        module.viewModel { InboxViewModelFactory(this, it) }
    }
}
