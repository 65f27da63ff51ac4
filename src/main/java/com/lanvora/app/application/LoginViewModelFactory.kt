/*
 * Builds a LoginViewModel from eight scope lookups; the sixth and seventh use the email and
 * password validator qualifiers, so their positions must match the constructor's parameter order.
 */
package com.lanvora.app.application

import com.lanvora.app.view.auth.login.viewModel.LoginViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal val LoginViewModelFactory = { scope: Scope, _: ParametersHolder ->
    LoginViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(named(MainApplication.ValidatorEmail)),
        scope.get(named(MainApplication.ValidatorPassword)),
        scope.get()
    )
}
