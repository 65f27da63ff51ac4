/*
 * Registers the app's constant and configuration providers as Koin singletons bound to their
 * interfaces, so consumers ask for them by interface type and share one instance each.
 */
package com.lanvora.app.application

import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.application.base.IAppConstProvider
import com.lanvora.app.provider.IMarathonConfigProvider
import com.lanvora.app.provider.MarathonConfigProvider
import org.koin.dsl.module

val providersModule = module {

    single<IAppConstProvider> {
        AppConstProvider()
    }

    single<IAppConfigProvider> {
        AppConfigProvider()
    }

    single<IMarathonConfigProvider> {
        MarathonConfigProvider()
    }

}
