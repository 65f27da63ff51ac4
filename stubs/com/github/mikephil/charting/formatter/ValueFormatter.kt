// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which no
// registry here serves: the text of an axis label; an empty text leaves that label out.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

open class ValueFormatter {
    /**
     * Whole values drop ".0" here; MPAndroidChart returns String.valueOf(value).
     */
    open fun getAxisLabel(value: Float, axis: AxisBase?): String =
        if (value % 1f == 0f) value.toInt().toString() else value.toString()
}
