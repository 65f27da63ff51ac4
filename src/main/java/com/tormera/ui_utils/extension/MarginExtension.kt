/*
 * Extension functions and properties that read and write one margin of a view whose layout params
 * are margin params. All four setters go through margin, which writes the chosen side and then
 * reassigns the params so the view is laid out again. The getters return 0 when the params are not
 * margin params.
 */
package com.tormera.ui_utils.extension

import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import com.tormera.ui_utils.enums.MarginDirection

/**
 * Every call resets the other three margins to zero, so setting marginTop after marginStart leaves
 * only the top margin. Start and end go into the left and right slots of setMargins. A view
 * without margin params is left unchanged.
 */
fun <T: View> T.margin(direction: MarginDirection, value: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        setMargins(
            if (direction == MarginDirection.MARGIN_START) value else 0,
            if (direction == MarginDirection.MARGIN_TOP) value else 0,
            if (direction == MarginDirection.MARGIN_END) value else 0,
            if (direction == MarginDirection.MARGIN_BOTTOM) value else 0
        )
    }?.let {
        layoutParams = it
    }
}

var <T : View> T.marginTop
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    set(value) = margin(MarginDirection.MARGIN_TOP, value)

var <T : View> T.marginStart
    get() = (layoutParams as? ViewGroup.MarginLayoutParams).let {
        if (it == null) 0
        else MarginLayoutParamsCompat.getMarginStart(it)
    }
    set(value) = margin(MarginDirection.MARGIN_START, value)

var <T : View> T.marginEnd
    get() = (layoutParams as? ViewGroup.MarginLayoutParams).let {
        if (it == null) 0
        else MarginLayoutParamsCompat.getMarginEnd(it)
    }
    set(value) = margin(MarginDirection.MARGIN_END, value)

var <T : View> T.marginBottom
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    set(value) = margin(MarginDirection.MARGIN_BOTTOM, value)
