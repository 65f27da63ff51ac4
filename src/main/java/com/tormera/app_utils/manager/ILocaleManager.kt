/*
 * Contract for the app language that holds the current Locale and an optional subject for change
 * events. It builds a Configuration for that language and resolves strings and plurals with format
 * arguments.
 */
package com.tormera.app_utils.manager

import android.content.res.Configuration
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale

interface ILocaleManager {
    var language: Locale
    var onLanguageChanged: PublishSubject<Locale>?

    fun applyLanguage(): Configuration
    fun string(@StringRes id: Int, vararg args: Any): String
    fun plurals(@PluralsRes pluralsId: Int, quantity: Int, vararg args: Any): String
}
