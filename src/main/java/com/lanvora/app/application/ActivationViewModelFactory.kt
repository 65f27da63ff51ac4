/*
 * Builds an ActivationViewModel for Koin, resolving each argument from the scope by its inferred
 * parameter type, except the email and password validators, which are fetched by named qualifier.
 */
package com.lanvora.app.application

import com.lanvora.app.view.auth.activation.viewModel.ActivationViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal val ActivationViewModelFactory = { scope: Scope, _: ParametersHolder ->
    ActivationViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(named(MainApplication.ValidatorEmail)),
        scope.get(named(MainApplication.ValidatorPassword))
    )
}
