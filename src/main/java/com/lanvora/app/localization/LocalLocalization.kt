package com.lanvora.app.localization

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.tormera.api_utils.model.Translation
import com.tormera.app_utils.application.localize
import java.util.Locale

/**
 * Fallback for unregistered locales, and the entry every string helper refreshes with its English
 * text.
 */
val defaultLocalization = Localization(Locale.ENGLISH)

/**
 * Filled only by registerSupportedLocales, so every locale in it also has an entry in
 * localizationMap.
 */
private val supportedLocales = mutableSetOf<Locale>()

/**
 * Per-locale caches: the string helpers write into these, and Localization() reads from them.
 */
val localizationMap = HashMap<Locale, Localization>()

/**
 * Without a provider above it, reads get the English default.
 */
val LocalLocalization =
    compositionLocalOf { defaultLocalization }

@Composable
fun Localization(locale: Locale, content: @Composable () -> Unit) {
    // Locales that were never registered render with the default English localization.
    val localization = localizationMap[locale] ?: defaultLocalization
    CompositionLocalProvider(
        LocalLocalization provides localization,
        content = content
    )
}

/**
 * Get the localized plural string for every supported locale and save it to the map
 */
@Composable
fun Localization.plurals(
    @androidx.annotation.PluralsRes id: Int,
    count: Int,
    vararg args: Any
): String {
    // Seeds an English entry so a first call before registration still has a map to write into;
    // supportedLocales stays empty in that case.
    if (localizationMap.isEmpty()) registerLocalizationForLocale(Locale.ENGLISH)
    val context = LocalContext.current
    // The default localization is filled on every call, so the English fallback is always fresh
    // for this id and args.
    defaultLocalization.plurals[id] = context.localize(defaultLocalization.locale, id, count, *args)

    // Every supported locale is resolved on each call, so all cached localizations hold the same
    // id with the current count and args.
    supportedLocales.associateWith { context.localize(it, id, count, *args) }
        .let { map ->
            map.forEach { (k, v) ->
                // Unknown locales fall back to the first supported locale
                (localizationMap[k] ?: localizationMap[map.entries.firstOrNull()?.key
                    ?: throw RuntimeException("There is no locale $locale")])!!
                    .plurals[id] = v
            }
        }
    // Returns this receiver's cached text, then the default English text, then an empty string
    // when neither holds the id.
    return plurals[id] ?: defaultLocalization.plurals[id] ?: ""
}

/**
 * Replaces any existing entry, which drops the strings and plurals already cached for that locale.
 */
private fun registerLocalizationForLocale(locale: Locale) {
    localizationMap[locale] = Localization(locale)
}

fun registerSupportedLocales(vararg locales: Locale): Set<Locale> {
    locales.forEach { locale ->
        if (supportedLocales.add(locale)) {
            // Only a newly added locale gets a fresh Localization, so repeated registration keeps
            // already cached strings.
            registerLocalizationForLocale(locale)
        }
    }
    // Returns the live backing set rather than a copy, so later registrations show through it.
    return supportedLocales
}

/**
 * Get the localized string for every supported locale and save it to the map
 */
@Composable
fun Localization.string(@androidx.annotation.StringRes id: Int, vararg args: Any): String {
    // Same steps as plurals: seed English if the map is empty, refresh the default text, then fill
    // every supported locale for this id.
    if (localizationMap.isEmpty()) registerLocalizationForLocale(Locale.ENGLISH)
    val context = LocalContext.current
    // The args are formatted in, so each call overwrites the previous text stored for this id.
    defaultLocalization.strings[id] = context.localize(defaultLocalization.locale, id, *args)

    supportedLocales.associateWith { context.localize(it, id, *args) }
        .let { map ->
            map.forEach { (k, v) ->
                // Unknown locales fall back to the first supported locale
                (localizationMap[k] ?: localizationMap[map.entries.firstOrNull()?.key
                    ?: throw RuntimeException("There is no locale $locale")])!!
                    .strings[id] = v
            }
        }
    return strings[id] ?: defaultLocalization.strings[id] ?: ""
}

@Composable
fun Localization.translate(list: List<Translation>?): String {
    if (localizationMap.isEmpty()) registerLocalizationForLocale(Locale.ENGLISH)
    // The list's hash code serves as the key in the strings map
    val uid = list.hashCode()
    // Only the entry in the default locale seeds the fallback, and a null message is stored as an
    // empty string.
    list?.firstOrNull { it.locale == defaultLocalization.locale }?.let {
        defaultLocalization.strings[uid] = it.message ?: ""
    }

    // A locale missing from the list is stored with the default (English) text.
    supportedLocales.associateWith { supportedLocale -> list?.firstOrNull { it.locale == supportedLocale }?.message ?: defaultLocalization.strings[uid] ?: "" }
        .let { map ->
            map.forEach { (k, v) ->
                // Unknown locales fall back to the first supported locale
                (localizationMap[k] ?: localizationMap[map.entries.firstOrNull()?.key
                    ?: throw RuntimeException("There is no locale $locale")])!!
                    .strings[uid] = v
            }
        }
    return strings[uid] ?: defaultLocalization.strings[uid] ?: ""
}
