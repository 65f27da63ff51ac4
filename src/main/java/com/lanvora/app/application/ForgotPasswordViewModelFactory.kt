/*
 * Builds a ForgotPasswordViewModel from the Koin scope: four arguments resolve by inferred type,
 * and the last two are the email and password validators, looked up by named qualifier in that
 * order.
 */
package com.lanvora.app.application

import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal val ForgotPasswordViewModelFactory = { scope: Scope, _: ParametersHolder ->
    ForgotPasswordViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(named(MainApplication.ValidatorEmail)),
        scope.get(named(MainApplication.ValidatorPassword))
    )
}
