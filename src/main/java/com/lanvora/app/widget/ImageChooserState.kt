/*
 * Holds which image source chooser is showing, in Compose state so that readers recompose. The
 * camera and gallery methods open it, and restore sets it back to Closed.
 */
package com.lanvora.app.widget

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver

class ImageChooserState(initialValue: ImageChooserValue) {
    private val _currentValue = mutableStateOf(initialValue)
    private fun setCurrentValue(value: ImageChooserValue) {
        _currentValue.value = value
    }

    fun camera() {
        setCurrentValue(ImageChooserValue.Camera)
    }

    fun gallery() {
        setCurrentValue(ImageChooserValue.Gallery)
    }

    val currentValue: ImageChooserValue get() = _currentValue.value

    fun restore() {
        setCurrentValue(ImageChooserValue.Closed)
    }

    companion object {
        /**
         * Saves only the current enum value, and restoring builds a new state holding that value,
         * so an open chooser stays open.
         */
        fun saver(): Saver<ImageChooserState, *> = Saver(
            save = { it.currentValue },
            restore = {
                ImageChooserState(it)
            }
        )
    }
}
