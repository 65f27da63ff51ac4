/*
 * Builds an AnalyticService for Koin from the scope's Android context and its registered
 * IUserManager, ignoring any parameters passed at lookup.
 */
package com.lanvora.app.application

import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.service.AnalyticService
import com.lanvora.app.service.base.IAnalyticService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AnalyticServiceFactory: (Scope, ParametersHolder) -> IAnalyticService = { scope, _ ->
    AnalyticService(
        scope.androidContext(),
        scope.get<IUserManager>()
    )
}
