/*
 * Draws a list item's bullet or number in the paragraph's leading margin and reserves room for it.
 * The label is drawn only on the line where the span starts, at an x computed from depth.
 * getLeadingMargin adds width for prefixed numbered items so their longer dotted labels fit.
 */
package com.tormera.ui_utils.html

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import com.tormera.ui_utils.extension.toPx

class TextLeadingMarginSpan(
    private val withPrefix: Boolean = false,
    private val marginWidth: Int,
    private val indentation: Int,
    private val string: String,
    private val mark: Mark
) : LeadingMarginSpan {
    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int,
        first: Boolean, l: Layout
    ) {
        val spanned = text as Spanned
        // Wrapped lines of the item get the margin but no label.
        if (spanned.getSpanStart(this) == start) {
            val indent: Int = when (mark) {
                Mark.BulletListItem -> indentation * marginWidth
                is Mark.NumberListItem -> marginWidth * indentation + (if (withPrefix) {
                    maxOf(indentation - 1, 0) * 10.toPx<Float>().toInt()
                } else {
                    0
                })
                is Mark.LinkItem -> 0
            }

            c.drawText(string, indent.toFloat(), baseline.toFloat(), p)
        }
    }

    override fun getLeadingMargin(first: Boolean): Int = when (mark) {
        Mark.BulletListItem -> marginWidth
        is Mark.NumberListItem -> if (withPrefix) {
            // Example: marginWidth 24, indentation 2 and indentationExtraSpace 10 reserve 44.
            marginWidth + (indentation * ListTagHandler.indentationExtraSpace)
        } else {
            marginWidth
        }
        is Mark.LinkItem -> 0
    }
}
