/*
 * Wraps a Koin lookup of the notification service in a no-argument function, which resolves it
 * from the component's default scope when called rather than when constructed.
 */
package com.lanvora.app.application

import android.content.ComponentCallbacks

import com.lanvora.app.service.base.INotificationService

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class NotificationServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<INotificationService> {
    override fun invoke(): INotificationService {
        // A null qualifier or parameters value is handed straight to Koin's get.
        return callbacks.getDefaultScope().get<INotificationService>(qualifier, parameters)
    }
}
