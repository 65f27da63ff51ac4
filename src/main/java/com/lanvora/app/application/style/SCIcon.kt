package com.lanvora.app.application.style

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.lanvora.app.R

/**
 * The app's shared icons, drawn without a content description.
 */
object SCIcon {
    /** The "view full screen" icon (R.drawable.icon_explore). */
    @Composable
    fun FullScreen(color: Color = Color.Black) {
        // Passing null as the content description makes accessibility services skip the icon, so
        // any label has to come from the caller.
        Icon(ImageVector.vectorResource(R.drawable.icon_explore), null, tint = color)
    }
}
