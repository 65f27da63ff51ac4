/*
 * Builds a SponsorViewModel from two dependencies looked up by type in the Koin scope, ignoring
 * creation parameters.
 */
package com.lanvora.app.application

import com.lanvora.app.view.sponsors.viewModel.SponsorViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SponsorViewModelFactory = { scope: Scope, _: ParametersHolder ->
    SponsorViewModel(
        scope.get(),
        scope.get()
    )
}
