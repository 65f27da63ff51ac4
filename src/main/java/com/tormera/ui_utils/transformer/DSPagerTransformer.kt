/*
 * Gives a horizontal ViewPager2 a peeking-carousel look: each page is pulled toward the centre by
 * its offset, shrunk vertically and optionally faded. The constructor also configures the pager it
 * is given.
 */
package com.tormera.ui_utils.transformer

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

class DSPagerTransformer(
    viewPager: ViewPager2,
    private val nextItemVisibleMargin: Float,
    private val currentItemHorizontalMargin: Float,
    private val nextItemAlpha: Float = 1f,
    private val scale: Float? = null,
) : ViewPager2.PageTransformer {
    init {
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.offscreenPageLimit = 1
    }

    override fun transformPage(page: View, position: Float) {
        // Each margin is truncated before adding, so margins of 20.5 and 16 at position 1 move the
        // page 36 px left and the neighbour's edge shows.
        page.translationX = - (nextItemVisibleMargin.toInt() + currentItemHorizontalMargin.toInt()) * position
        // Without scale, position 0 keeps full height and ±1 gives 0.9.
        page.scaleY = scale ?: (1 - abs(position) * 0.1f)

        if (nextItemAlpha < 1f) {
            page.alpha = when{
                position <= - 1 || position >= 1 -> nextItemAlpha
                position == 0f -> 1f
                else -> nextItemAlpha + (1 - abs(position))
            }
        }
    }
}
