/*
 * Builds a ProfileViewModel from the Koin scope, taking only the password validator by qualifier
 * and the other five arguments by inferred parameter type.
 */
package com.lanvora.app.application

import com.lanvora.app.view.profile.viewModel.ProfileViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal val ProfileViewModelFactory = { scope: Scope, _: ParametersHolder ->
    ProfileViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(named(MainApplication.ValidatorPassword)),
        scope.get()
    )
}
