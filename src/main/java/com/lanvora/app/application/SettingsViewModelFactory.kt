/*
 * Builds a SettingsViewModel by resolving five unqualified dependencies by type from the Koin
 * scope; creation parameters are unused.
 */
package com.lanvora.app.application

import com.lanvora.app.view.settings.viewModel.SettingsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SettingsViewModelFactory = { scope: Scope, _: ParametersHolder ->
    SettingsViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
