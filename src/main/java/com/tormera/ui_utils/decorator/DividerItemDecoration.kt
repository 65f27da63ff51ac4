/*
 * RecyclerView divider decoration that draws its drawable as a band under each laid-out child. The
 * band spans the parent's width inside its horizontal padding, and the divider under the last
 * child can be left out.
 */
package com.tormera.ui_utils.decorator

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(
    val context: Context,
    orientation: Int,
    private val lastItemHasDivider : Boolean = false
) : androidx.recyclerview.widget.DividerItemDecoration(context, orientation) {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (drawable == null) return

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // With 5 children and lastItemHasDivider false, stop is 3, so children 0 to 3 get
        // dividers; with no children, stop is negative and nothing is drawn.
        val stop = (if (lastItemHasDivider) childCount - 1 else childCount - 2)
        for (i in 0..stop) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + drawable!!.intrinsicHeight
            drawable!!.setBounds(left, top, right, bottom)
            drawable!!.draw(c)
        }
    }
}
