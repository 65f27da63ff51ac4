/*
 * Builds a MarathonViewModel; the third and fourth arguments are fetched under the FileText and
 * FileBytes qualifiers, the rest by inferred type, and creation parameters are ignored.
 */
package com.lanvora.app.application

import com.lanvora.app.view.marathon.progress.viewModel.MarathonViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal val MarathonViewModelFactory = { scope: Scope, _: ParametersHolder ->
    MarathonViewModel(
        scope.get(),
        scope.get(),
        scope.get(named(MainApplication.FileText)),
        scope.get(named(MainApplication.FileBytes)),
        scope.get(),
        scope.get()
    )
}
