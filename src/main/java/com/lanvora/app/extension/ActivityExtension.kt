/*
 * Helpers for activities and navigation: reading an intent extra lazily, navigating by route while
 * still passing an arguments Bundle, and sharing a bitmap by writing it through the file manager
 * and offering the resulting Uri in a chooser.
 */
package com.lanvora.app.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import com.tormera.app_utils.manager.IFileManager
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * The extra is read on first access of the Lazy, not at declaration; a missing intent or extra
 * gives null, and the cast then fails for a non-null T.
 */
inline fun <reified T> Activity.extras(
    key: String,
    mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED,
): Lazy<T> = lazy(mode) {
    (intent?.extras?.get(key)) as T
}

fun NavController.navigate(
    route: String,
    args: Bundle? = bundleOf(),
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null,
) {
    // Resolve the route to a destination id so the arguments bundle can be passed along (since
    // navigation 2.8 routes are matched apart from deep links)
    when (val deepLinkMatch = graph.matchRouteComprehensive(route, true, false, graph)) {
        null -> {
            // No destination matches the route, so the route string is used and args is not passed
            // on.
            navigate(route, navOptions, navigatorExtras)
        }
        else -> {
            val destination = deepLinkMatch.destination
            val id = destination.id
            navigate(id, args, navOptions, navigatorExtras)
        }
    }
}

fun Context.share(bitmap: Bitmap, fileManager: IFileManager<Bitmap, Uri>) {
    val bitmapUri = fileManager.write("", bitmap)
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        putExtra(Intent.EXTRA_STREAM, bitmapUri)
        type = "image/*"
    }

    // The chooser is the intent that gets started, so it carries the grant flags as well.
    startActivity(Intent.createChooser(intent, null).apply {
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    })
}
