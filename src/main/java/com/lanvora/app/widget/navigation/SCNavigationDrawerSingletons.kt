/*
 * Holds a reusable composable lambda that draws the close icon.
 */
package com.lanvora.app.widget.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen

object SCNavigationDrawerSingletons {
    /**
     * The lambda is created once with the object and then reused, and its null content description
     * leaves the icon unlabeled for accessibility services.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            ImageVector.vectorResource(R.drawable.icon_close),
            contentDescription = null,
            modifier = Modifier.size(SCDimen.imageMedium)
        )
    }
}
