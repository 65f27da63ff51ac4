/*
 * Shows a bitmap in a ZoomageView hosted through AndroidView so the user can zoom and pan it
 * inside a full-size Box. The factory sets up the view once, and update assigns the bitmap after
 * creation and again when recomposition brings a new one.
 */
package com.lanvora.app.widget

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.tormera.ui_utils.extension.imageBitmap
import com.jsibbold.zoomage.ZoomageView

@Composable
fun SCZoomableImage(bitmap: Bitmap) {

  Box(modifier = Modifier.fillMaxSize()) {
    AndroidView(
      factory = { context ->
        ZoomageView(context).apply {
          this.setAutoCenter(true)
          this.setRestrictBounds(false)
          this.setAnimateOnReset(true)
          this.setAutoResetMode(0)
          this.isZoomable = true
          this.isTranslatable = true
          // FIT_CENTER scales the whole bitmap to fit inside the view, keeping its aspect ratio.
          this.scaleType = ImageView.ScaleType.FIT_CENTER
          // MATCH_PARENT in both directions makes the view fill the Box.
          this.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
          )
        }
      },
      update = {
        // Aliased so the ui_utils extension is used instead of ImageView's own setImageBitmap
        it.imageBitmap = bitmap
      }
    )
  }
}
