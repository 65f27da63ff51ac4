/*
 * Builds an InboxViewModel from two dependencies resolved by type from the Koin scope, ignoring
 * creation parameters.
 */
package com.lanvora.app.application

import com.lanvora.app.view.inbox.viewModel.InboxViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val InboxViewModelFactory = { scope: Scope, _: ParametersHolder ->
    InboxViewModel(
        scope.get(),
        scope.get()
    )
}
