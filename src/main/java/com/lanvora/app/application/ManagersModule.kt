/*
 * Koin module that holds the manager singletons. It registers three file managers told apart by
 * MainApplication qualifiers, plus location, locale and user managers bound to their interfaces.
 * Each single is built lazily on first request and then shared, and the locale and user managers
 * pull their collaborators from other definitions.
 */
package com.lanvora.app.application

import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.manager.LocaleManager
import com.lanvora.app.manager.UserManager
import com.lanvora.app.manager.base.ILocationManager
import com.lanvora.app.manager.base.IUserManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val managersModule = module {

    // The scope and call parameters are handed on so the definition function can resolve its own
    // dependencies; UserRepositoryDefinition looks this one up by the same qualifier.
    single(named(MainApplication.FileBytes)) {
        bitmapManagerDefinition(this, it)
    }

    single(named(MainApplication.FileUrl)) {
        bitmapFileManagerDefinition(this, it)
    }

    single(named(MainApplication.FileText)) {
        textFileManagerDefinition(this, it)
    }

    single<ILocationManager> {
        locationManagerDefinition(this, it)
    }

    // androidContext() only works when the Android context was supplied at Koin start-up;
    // otherwise this resolution throws.
    single<ILocaleManager> {
        LocaleManager(
            context = androidContext(),
            appManager = get()
        )
    }

    single<IUserManager> {
        UserManager(
            configProvider = get(),
            appManager = get()
        )
    }

}
