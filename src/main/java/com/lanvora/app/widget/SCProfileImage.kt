/*
 * Draws a circular, cropped profile picture over a dark circular background from whichever source
 * is given: a Bitmap is drawn directly, a non-empty String is loaded through Coil, and anything
 * else shows the drawable placeholder icon. The Any-typed overload picks a branch by runtime type,
 * and the Bitmap overload hands a null bitmap on to the String overload, so every path ends in the
 * same styling.
 */
package com.lanvora.app.widget

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.tormera.app_utils.extension.isTrue
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor

/**
 * Chooses an overload by runtime type; the else branch passes an empty string, which resolves to
 * the String overload and so shows the placeholder for null or any other type.
 */
@Composable
fun SCProfileImage(
    modifier: Modifier = Modifier,
    path: Any? = null
) = when (path) {
    is Bitmap -> SCProfileImage(modifier = modifier, bitmap = path)
    is String -> SCProfileImage(modifier = modifier, uri = path)
    else -> SCProfileImage(modifier, "")
}

@Composable
fun SCProfileImage(
    modifier: Modifier = Modifier,
    uri: String? = null
) = Image(
    // Falls back to the placeholder icon when there is no image address
    painter = if (uri?.isNotEmpty().isTrue()) {
        // Only reached for a non-empty uri; the loader is taken from the surrounding composition's
        // LocalImageLoader.
        rememberImagePainter(
            imageLoader = LocalImageLoader.current,
            request = ImageRequest.Builder(
                context = LocalContext.current
            ).data(
                data = uri
            ).build(),

            )
    } else painterResource(id = R.drawable.icon_profile),
    contentDescription = null,
    contentScale = ContentScale.Crop,
    modifier = modifier
        .background(
            shape = CircleShape,
            color = SCColor.black300
        )
        .clip(
            shape = CircleShape
        )
)

/**
 * A null bitmap is passed on as a null uri, giving the placeholder icon with the same circle
 * styling.
 */
@Composable
fun SCProfileImage(
    modifier: Modifier = Modifier,
    bitmap: Bitmap? = null
) = bitmap?.let {
    Image(
        bitmap = it.asImageBitmap(),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier
            .background(
                shape = CircleShape,
                color = SCColor.black300
            )
            .clip(
                shape = CircleShape
            )
    )
} ?: SCProfileImage(modifier = modifier, uri = null)
