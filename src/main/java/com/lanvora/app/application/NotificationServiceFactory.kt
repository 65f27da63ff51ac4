/*
 * Holds a Koin factory lambda for NotificationService that combines the MainApplication given at
 * construction with the scope's Android context, IAppManager and IAppConstProvider.
 */
package com.lanvora.app.application

import com.lanvora.app.application.base.IAppConstProvider
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.service.NotificationService
import com.lanvora.app.service.base.INotificationService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NotificationServiceFactory(private val application: MainApplication) {
    /**
     * The lambda captures application, so every service it builds gets that same instance, while
     * the other arguments come from whichever scope invokes it.
     */
    val factory: (Scope, ParametersHolder) -> INotificationService = { scope, _ ->
        NotificationService(
            application,
            scope.androidContext(),
            scope.get<IAppManager>(),
            scope.get<IAppConstProvider>()
        )
    }
}
