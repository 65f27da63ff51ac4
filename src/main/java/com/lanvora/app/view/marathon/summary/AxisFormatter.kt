package com.lanvora.app.view.marathon.summary

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

internal class AxisFormatter : ValueFormatter() {

    // Labels only whole kilometres (values are in metres), skipping the origin
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // Value 0 would pass the whole-kilometre test and print "0", so it is blanked. For
        // example, 3000 gives "3" and 2500 gives "".
        val isOrigin = value == 0F
        val remainder = (value % 1000).toInt()
        return if (isOrigin || remainder != 0) "" else (value / 1000F).toInt().toString()
    }
}
