/*
 * Draws an image from a URL string or a Bitmap in Compose. The untyped entry point sets the aspect
 * ratio and picks an overload by runtime type. Strings load through Coil with a crossfade, bitmaps
 * draw directly and are cropped, and other input goes to the String overload, which can fall back
 * to the profile drawable scaled with Fit.
 */
package com.lanvora.app.widget

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.tormera.app_utils.extension.isTrue
import com.lanvora.app.R

/**
 * The 9f makes this a Float division, giving about 1.78 width per unit of height.
 */
const val ImageRatio = 16 / 9f

@Composable
fun SCImage(modifier: Modifier = Modifier, image: Any? = null, ratio: Float = ImageRatio) {

    // Only this overload applies the ratio; calling the typed overloads directly leaves the size
    // to the caller's modifier.
    val newModifier = modifier.aspectRatio(ratio)

    when (image) {
        is String -> SCImage(newModifier, image)
        is Bitmap -> SCImage(newModifier, image)
        else -> SCImage(newModifier, "")
    }
}

@Composable
fun SCImage(modifier: Modifier = Modifier, data: String? = null) {
    val painter = if (data?.isNotEmpty().isTrue()) {
        rememberImagePainter(
            data = data,
            imageLoader = LocalImageLoader.current,
            builder = {
                crossfade(true)
            }
        )
    } else {
        painterResource(id = R.drawable.icon_profile)
    }

    Image(
        modifier = modifier,
        painter = painter,
        contentDescription = null,
        contentScale = ContentScale.Fit,
    )
}

@Composable
fun SCImage(modifier: Modifier = Modifier, bitmap: Bitmap? = null) {
    if (bitmap != null) {
        Image(
            modifier = modifier,
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
    } else {
        // The named argument selects the String overload, so a missing bitmap reuses that
        // overload's handling.
        SCImage(modifier, data = null)
    }
}
