/*
 * Builds an AppViewModel from seven scope lookups, each resolved by the type Kotlin infers from
 * the matching constructor parameter; creation parameters are ignored.
 */
package com.lanvora.app.application

import com.lanvora.app.view.main.viewModel.AppViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val AppViewModelFactory = { scope: Scope, _: ParametersHolder ->
    AppViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
