/*
 * Formats dates as text, using a year-month-day pattern with Chinese characters for the
 * Traditional Chinese locale and day-month-year for every other locale.
 */
package com.lanvora.app.extension

import com.lanvora.app.model.enums.SCLanguage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date?.format(format: String, locale: Locale = Locale.ENGLISH): String {
    // A null date formats the current time.
    return SimpleDateFormat(format, locale).format(this ?: Date())
}

fun Date.formatToDate(locale: Locale): String {
    val pattern = when (locale) {
        SCLanguage.TraditionalChinese.locale -> "yyyy年MMMd日"
        else -> "d MMM yyyy"
    }
    return format(format = pattern, locale = locale)
}

fun Date.formatToDateTime(locale: Locale): String {
    val pattern = when (locale) {
        // The time is formatted first, and its digits and colon are joined into the pattern as
        // literal text.
        SCLanguage.TraditionalChinese.locale -> "yyyy年MMMd日" + System.lineSeparator() + format("HH:mm")
        else -> "d MMM yyyy" + System.lineSeparator() + format("HH:mm")
    }
    return format(format = pattern, locale = locale)
}

fun Date.formatToLocalDateTime(locale: Locale): String {
    val pattern = when (locale) {
        SCLanguage.TraditionalChinese.locale -> "yyyy年MMMd日" + " " + format("HH:mm")
        else -> "d MMM yyyy" + " " + format("HH:mm")
    }
    // The zone name is requested with daylight set to false, so it is the standard-time name even
    // during daylight saving time.
    return StringBuilder()
        .append(format(format = pattern, locale = locale))
        .append(" (")
        .append(java.util.TimeZone.getDefault().getDisplayName(false, java.util.TimeZone.SHORT))
        .append(')')
        .toString()
}
