/*
 * Extension functions on an Android Context that read resources and start system actions such as
 * copying to the clipboard, dialing, composing mail, sharing text and viewing links. openUrl
 * routes mailto and tel links to sendEmail and phoneCall, and sends everything else to an
 * ACTION_VIEW intent. The functions that start intents catch any exception and only print its
 * message, so callers get no failure signal.
 */
package com.tormera.app_utils.extension

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

// region functions

/**
 *  Fetches the drawable with given [id] for current context.
 */
fun Context.drawable(@DrawableRes id: Int?): Drawable? = id?.let { ContextCompat.getDrawable(this, id) }

/**
 *  Fetches color with given [id] for current context.
 */
fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 *  Fetches dimension with given [id] for current context.
 */
fun Context.dimen(@DimenRes id: Int): Float = resources.getDimension(id)

fun Context.copy(text: String?) {
    val clipboardService = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    // The same string serves as both the clip label and its plain-text content.
    val clipData = ClipData.newPlainText(text, text)
    clipboardService.setPrimaryClip(clipData)
}

/**
 * Try to open the url, it can be a link, mail or phone
 */
fun Context.openUrl(link: String?) {
    if (link?.contains("mailto:", true).isTrue()) {
        sendEmail(link?.replace("mailto:", "", true))
    } else if (link?.contains("tel:", true).isTrue()) {
        phoneCall(link?.replace("tel:", ""))
    } else {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            print(e.localizedMessage)
        }
    }
}

fun Context.phoneCall(number: String?) {
    try {
        val phoneIntent = Intent(Intent.ACTION_DIAL).apply {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            data = Uri.parse("tel:$number")
            // NEW_TASK lets this start from a Context that is not an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(phoneIntent)
    } catch (e: Exception) {
        print(e.localizedMessage)
    }
}

fun Context.sendEmail(email: String?) {
    try {
        val mailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$email")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(mailIntent)
    } catch (e: Exception) {
        print(e.localizedMessage)
    }
}

fun Context.shareText(text: String? = null, title: String? = null) {
    try {
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)

            // The chooser makes the user pick the target app, and title becomes its heading.
            startActivity(Intent.createChooser(this, title))
        }
    } catch (e: Exception) {
        print(e.localizedMessage)
    }
}

fun Context.statusBarHeight(): Int {
    // getIdentifier returns 0 when the platform has no such dimension, and 0 is then returned as
    // the height.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

// endregion
