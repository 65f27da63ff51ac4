// Stand-in for MPAndroidChart's chart components (com.github.mikephil.charting.components), which no
// registry here serves: the axes, legend and description with what the app sets on them, and the
// marker hook. LineChart reads them when it draws.
package com.github.mikephil.charting.components

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    var typeface: Typeface? = null
    /** In dp. */
    var textSize = 10f
    var textColor = Color.BLACK
}

open class AxisBase : ComponentBase() {
    internal var labelsShown = true
    internal var axisLineShown = true
    internal var gridLinesShown = true
    var valueFormatter = ValueFormatter()
    /** The axis' last value; NaN: the largest value in the data. */
    var axisMaximum = Float.NaN

    fun setDrawLabels(enabled: Boolean) { labelsShown = enabled }
    fun setDrawAxisLine(enabled: Boolean) { axisLineShown = enabled }
    fun setDrawGridLines(enabled: Boolean) { gridLinesShown = enabled }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
    internal var keepEndLabelsInside = false

    /** Keeps the first and the last label inside the chart instead of centring them on their value. */
    fun setAvoidFirstLastClipping(enabled: Boolean) { keepEndLabelsInside = enabled }
}

/** Y axes: LineChart draws no y-axis labels or lines (the app turns them off); it honours isInverted. */
class YAxis : AxisBase() {
    var isInverted = false
    internal var zeroLineShown = false

    fun setDrawZeroLine(enabled: Boolean) { zeroLineShown = enabled }
}

/** LineChart draws no legend (the app turns it off). */
class Legend : ComponentBase()

/** Drawn at the chart's bottom right when enabled and not empty. */
class Description : ComponentBase() {
    /**
     * Empty by default, so nothing is drawn until text is set; MPAndroidChart defaults to
     * "Description Label" and draws it.
     */
    var text = ""
}

/** The marker hook: what LineChart draws over the point a tap or a drag highlights. */
interface IMarker {
    fun refreshContent(e: Entry)
    fun draw(canvas: Canvas, posX: Float, posY: Float)
}
