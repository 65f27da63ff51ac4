/*
 * Pairs each supported language with its locale.
 */
package com.lanvora.app.model.enums

import java.util.Locale

enum class SCLanguage(val locale: Locale) {
    TraditionalChinese(Locale("zh", "hk")),
    English(Locale.ENGLISH);

    companion object {
        /**
         * Compares full language tags, so "zh-HK" matches but plain "zh" or "zh-TW" fall back to
         * English.
         */
        fun fromLocale(locale: Locale): SCLanguage {
            return values().firstOrNull {
                it.locale.toLanguageTag() == locale.toLanguageTag()
            } ?: English
        }
    }
}
