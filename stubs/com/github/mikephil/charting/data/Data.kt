// Stand-in for MPAndroidChart's chart data (com.github.mikephil.charting.data), which no registry here
// serves: points, a line's data set with how it is drawn, and the data a LineChart shows.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class Entry(val x: Float, val y: Float)

class LineDataSet(entries: List<Entry>, val label: String) : ILineDataSet {
    enum class Mode { LINEAR, HORIZONTAL_BEZIER }

    override val entries: List<Entry> = entries.sortedBy { it.x }
    override var color = Color.rgb(140, 234, 255)
    override var mode = Mode.LINEAR
    /** In pixels. */
    override var lineWidth = 1f
    override var highLightColor = Color.rgb(255, 187, 115)
    override var circlesShown = true
    override var circleHoleShown = true
    override var valuesShown = true

    fun setDrawCircles(enabled: Boolean) { circlesShown = enabled }
    fun setDrawCircleHole(enabled: Boolean) { circleHoleShown = enabled }
    fun setDrawValues(enabled: Boolean) { valuesShown = enabled }
}

class LineData(val dataSets: List<ILineDataSet>)
