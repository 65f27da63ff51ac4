/*
 * Builds an EventViewModel whose single dependency is resolved by type from the Koin scope,
 * ignoring any passed parameters.
 */
package com.lanvora.app.application

import com.lanvora.app.view.event.viewModel.EventViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val EventViewModelFactory = { scope: Scope, _: ParametersHolder ->
    EventViewModel(
        scope.get()
    )
}
