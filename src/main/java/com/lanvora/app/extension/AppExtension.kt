/*
 * Compose and Context helpers: converting Compose colors to color ints, opening a link by its
 * scheme (email, phone call, or a Custom Tab in the primary color), and expressing sizes as Dp.
 */
package com.lanvora.app.extension

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.tormera.app_utils.extension.color
import com.tormera.app_utils.extension.isTrue
import com.tormera.app_utils.extension.phoneCall
import com.tormera.app_utils.extension.sendEmail
import com.tormera.app_utils.extension.statusBarHeight
import com.tormera.ui_utils.extension.toDp
import com.lanvora.app.R

// Converts a Compose color into an Android color int
fun Color.color(): Int {
    // Each channel is shifted out of the packed ARGB int and packed back, so the result has the
    // same value as toArgb(); e.g. 0xFF336699 gives alpha 255, red 0x33, green 0x66 and blue 0x99.
    return android.graphics.Color.argb(
        (toArgb() shr 24) and 0xFF,
        (toArgb() shr 16) and 0xFF,
        (toArgb() shr 8) and 0xFF,
        toArgb() and 0xFF
    )
}

fun Context.openUrl(link: String?) {
    when {
        // The scheme may appear anywhere in the link and in any case, and this branch strips the
        // prefix in any case too.
        link?.contains(other = "mailto:", ignoreCase = true).isTrue() -> {
            val email = link?.replace("mailTo:", "", ignoreCase = true)
            sendEmail(email)
        }
        link?.contains(other = "tel:", ignoreCase = true).isTrue() -> {
            val phone = link?.replace("tel:", "")
            phoneCall(phone)
        }
        else -> {
            // Any exception while building or launching the tab, such as no app being able to open
            // the Uri, is caught and its message printed, so it does not propagate to the caller.
            try {
                CustomTabsIntent
                    .Builder()
                    .setDefaultColorSchemeParams(
                        CustomTabColorSchemeParams
                            .Builder()
                            .setToolbarColor(
                                color(id = R.color.color_primary)
                            ).build()
                    )
                    .build()
                    .apply {
                        launchUrl(this@openUrl, Uri.parse(link))
                    }
            } catch (e: Exception) {
                print(e.localizedMessage)
            }
        }
    }
}

@Composable
fun statusBarHeight(): Dp {
    return Dp(LocalContext.current.statusBarHeight().toDp<Float>())
}

@Composable
fun Any.toDp(): Dp {
    // Types other than Int, Double and Float go through the Int conversion.
    return when (this) {
        is Int -> Dp(toDp<Int>().toFloat())
        is Double -> Dp(toDp<Double>().toFloat())
        is Float -> Dp(toDp<Float>())
        else -> Dp(toDp<Int>().toFloat())
    }
}
