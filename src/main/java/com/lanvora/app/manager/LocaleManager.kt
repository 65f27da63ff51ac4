/*
 * Keeps the app language in IAppManager and applies it to Android resources. Reads of language
 * always come from appManager.appLanguage, and setting it stores the matching SCLanguage before
 * emitting on onLanguageChanged. applyLanguage and the string lookups read that current value on
 * every call, so a change takes effect on the next call.
 */
package com.lanvora.app.manager

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.tormera.app_utils.application.localize
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.model.enums.SCLanguage
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale

class LocaleManager(
    val context: Context,
    private val appManager: IAppManager
) : ILocaleManager {

    override var onLanguageChanged: PublishSubject<Locale>? = PublishSubject.create()

    override var language: Locale = Locale.ENGLISH
        get() = appManager.appLanguage.locale
        set(value) {
            // Subscribers are notified after appManager is updated, so a listener that reads
            // language at this point sees the new value.
            appManager.appLanguage = SCLanguage.fromLocale(value)
            field = value
            onLanguageChanged?.onNext(value)
        }

    /**
     * Works on a copy of the current configuration and also sets the JVM default locale. Only on
     * API 25 and below is the copy pushed back into resources; on newer versions the returned
     * configuration is the only place the new locale ends up besides the default locale.
     */
    override fun applyLanguage(): Configuration {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)

        Locale.setDefault(language)
        configuration.setLocale(language)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // Update configurations to use correct language + country.
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        return configuration
    }

    override fun plurals(pluralsId: Int, quantity: Int, vararg args: Any): String {
        return context.localize(language, pluralsId, quantity, *args)
    }

    override fun string(id: Int, vararg args: Any): String {
        return context.localize(language, id, *args)
    }
}
