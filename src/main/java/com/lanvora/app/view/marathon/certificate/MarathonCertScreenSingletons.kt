/*
 * Holds one shared composable lambda that draws the explore vector icon tinted black.
 */
package com.lanvora.app.view.marathon.certificate

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.lanvora.app.R

internal object MarathonCertScreenSingletons {
  // Black explore icon, shared as a singleton composable lambda
  internal val exploreIcon: @Composable () -> Unit = {
    Icon(ImageVector.vectorResource(R.drawable.icon_explore), null, tint = Color.Black)
  }
}
