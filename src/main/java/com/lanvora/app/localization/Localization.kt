/*
 * Caches one locale's texts by integer id, with strings and plurals kept apart.
 */
package com.lanvora.app.localization

import java.util.Locale

data class Localization(
    val locale: Locale,
    internal val strings: MutableMap<Int, String> = mutableMapOf(),
    internal val plurals: MutableMap<Int, String> = mutableMapOf(),
)
