/*
 * Draws the summary pace chart. A title comes first, then a LineChart embedded through
 * AndroidView, a kilometre caption, a spacer and a divider. When the chart is created, setup()
 * styles it and, if splits exist, init() fills it: each split becomes a (metre, pace) entry, an
 * origin point is added in front and the x range is set. A delayed invalidate redraws the chart
 * once after composition.
 */
package com.lanvora.app.view.marathon.summary

import android.graphics.Color
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.tormera.app_utils.extension.hasContent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.model.marathon.MarathonSplit
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import kotlinx.coroutines.delay

@Composable
fun ChartSession(state: MarathonSummaryContract.State) {

    val context = LocalContext.current
    val localization = LocalLocalization.current
    // This is a plain local that is not remembered; the AndroidView factory assigns it and the
    // delayed effect reads it.
    var chart: LineChart? = null
    // Remembered across recompositions, so the chart is styled and filled at most once.
    val isDataSet = remember { mutableStateOf(false) }

    // The key is constant, so this runs once on first composition; after 500 ms it redraws the
    // chart if the factory has already assigned it.
    LaunchedEffect(true) {
        delay(500)
        chart?.invalidate()
    }

    Text(
        text = localization.string(R.string.lbl_summary_chart_title),
        modifier = Modifier.padding(
            start = SCDimen.paddingLarge,
            top = SCDimen.paddingLarger,
            end = SCDimen.paddingLarge
        ),
        style = MaterialTheme.typography.h3
    )
    AndroidView(
        factory = {
            chart = LineChart(context)
            state.splits.hasContent()?.run {
                // Runs only when hasContent() returns non-null. setup() goes before init() so the
                // axis styling is in place before data and ranges are applied.
                if (!isDataSet.value) {
                    chart?.setup()
                    chart?.init(this.toList())
                    isDataSet.value = true
                }
            }
            chart!!
        },
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(2.5f)
    )
    Text(
        text = localization.string(R.string.lbl_km_title),
        modifier = Modifier.padding(
            start = SCDimen.paddingLarge,
            top = SCDimen.paddingSmall,
            end = SCDimen.paddingLarge
        ),
        style = MaterialTheme.typography.caption
    )
    Spacer(modifier = Modifier.height(SCDimen.paddingLarger))
    Divider(color = SCColor.black300)
}

/**
 * Hides the left-axis labels and lines and inverts the y axis, so larger pace values sit lower. It
 * drops the right axis and legend, puts x labels at the bottom through AxisFormatter, allows
 * x-only zoom and enables tap and drag highlighting with a MarkerView.
 */
@Suppress("DEPRECATION")
private fun LineChart.setup() {

    // Zero offsets except 50 px at the bottom, which leaves room for the x-axis labels.
    setViewPortOffsets(0f, 0f, 0f, 50f)
    setHardwareAccelerationEnabled(true)
    val leftAxis = axisLeft
    leftAxis.setDrawLabels(false)
    leftAxis.setDrawAxisLine(false)
    leftAxis.setDrawGridLines(false)
    leftAxis.setDrawZeroLine(false)
    leftAxis.isInverted = true
    this.axisRight.isEnabled = false
    this.legend.isEnabled = false
    xAxis.apply {
        setDrawAxisLine(false)
        setDrawGridLines(false)
        setAvoidFirstLastClipping(true)
        typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_regular)
        position = XAxis.XAxisPosition.BOTTOM
        textSize = 12f
        textColor = Color.BLACK
        valueFormatter = AxisFormatter()
    }
    this.setVisibleXRangeMinimum(5F)
    this.zoom(1f, 1f, 1f, 1f)
    this.isDoubleTapToZoomEnabled = false

    this.isScaleYEnabled = false
    this.isScaleXEnabled = true
    marker = MarkerView(context, this)

    isHighlightPerTapEnabled = true
    isHighlightPerDragEnabled = true

    this.description.isEnabled = false
    val description = Description()
    description.text = ""
    this.description = description
    // Transparent, empty no-data text keeps the chart blank until entries are set.
    setNoDataTextColor(Color.TRANSPARENT)
    setNoDataText("")

    postInvalidate()
}

private fun LineChart.dataSet(entries: List<Entry>) {

    data = lineData(entries)
    invalidate()
}

private fun lineData(entries: List<Entry>): LineData {
    val dataSets = ArrayList<ILineDataSet>()
    LineDataSet(entries, "").apply {
        color = Color.parseColor("#0473EA")
        setDrawCircleHole(false)
        setDrawCircles(false)
        setDrawValues(false)
        mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        lineWidth = Utils.convertDpToPixel(1.5f)
        highLightColor = 0
        dataSets.add(this)
    }
    return LineData(dataSets)
}

private fun LineChart.init(splits: List<MarathonSplit>) {

    // An empty list returns before any data or axis change, which also guarantees that maxOfOrNull
    // and maxOf below have a value.
    if (splits.isEmpty()) return
    // The origin entry goes at index 0 with y at 1.1 × the largest pace; a maximum of 300 gives
    // 330, so on the inverted axis the line starts just below the lowest plotted split.
    splits.maxOfOrNull { it.pace }?.let {
        dataSet(arrayListOf<Entry>().apply {
            addAll(
                splits.map { split ->
                    Entry(split.meter.toFloat(), split.pace.toFloat())
                })
            // Starting point at the origin, just beyond the slowest pace
            add(0, Entry(0F, it * 1.1F))
        })
    }
    // The x axis ends at the farthest split; splits from 1000 to 5000 m give 5000.
    xAxis.axisMaximum = splits.maxOf { it.meter }.toFloat()
    // The minimum visible x range, in metres, is 5 with more than five splits and otherwise the
    // split count; 3 splits give 3.
    this.setVisibleXRangeMinimum(if (splits.size > 5) 5F else splits.size.toFloat())
}
