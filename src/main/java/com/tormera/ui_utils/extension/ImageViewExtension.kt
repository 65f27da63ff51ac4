package com.tormera.ui_utils.extension

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap

var ImageView.image: Drawable?
    get() = drawable
    set(value) {
        setImageDrawable(value)
    }

var ImageView.imageBitmap: Bitmap?
    // Null with no image, or before layout gives the view a size.
    get() = this.drawable?.takeIf { width > 0 && height > 0 }?.toBitmap(width, height)
    set(value) {
        setImageBitmap(value)
    }
