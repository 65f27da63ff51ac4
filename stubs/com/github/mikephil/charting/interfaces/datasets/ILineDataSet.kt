// Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets), which
// no registry here serves: what LineChart reads from a line's data set to draw it.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

interface ILineDataSet {
    val entries: List<Entry>
    val color: Int
    val mode: LineDataSet.Mode
    val lineWidth: Float
    val highLightColor: Int
    val circlesShown: Boolean
    val circleHoleShown: Boolean
    val valuesShown: Boolean
}
