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
    get() = this.drawable.toBitmap(width, height)
    set(value) {
        setImageBitmap(value)
    }
