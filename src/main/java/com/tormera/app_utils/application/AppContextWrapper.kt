/*
 * Resolves a string or plural resource in a chosen locale by building a context from a copied
 * configuration with that locale set, returning an empty string for id -1 or a missing resource.
 */
package com.tormera.app_utils.application

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import androidx.annotation.StringRes

import java.util.Locale

fun Context.localize(
    desiredLocale: Locale,
    @StringRes stringId: Int,
    vararg args: Any
): String {

    // -1 is treated as "no resource", so it returns before any lookup.
    if (stringId == -1) {
        return ""
    }

    return try {

        // Copying leaves the receiver's own configuration untouched.
        val newConf = Configuration(resources.configuration)
        newConf.setLocale(desiredLocale)
        val localizedContext = createConfigurationContext(newConf)
        val localizedResources = localizedContext?.resources
        localizedResources?.getString(stringId, *args) ?: getString(stringId, *args)

    } catch (e: Resources.NotFoundException) {
        ""
    }

}

fun Context.localize(
    desiredLocale: Locale,
    pluralId: Int, quantity: Int,
    vararg args: Any
): String {

    // Same -1 check as the string variant.
    if (pluralId == -1) {
        return ""
    }

    return try {

        val newConf = Configuration(resources.configuration)
        newConf.setLocale(desiredLocale)
        val localizedContext = createConfigurationContext(newConf)
        val localizedResources = localizedContext?.resources
        localizedResources?.getQuantityString(pluralId, quantity, *args)
            ?: getString(pluralId, *args)

    } catch (e: Resources.NotFoundException) {
        ""
    }
}
