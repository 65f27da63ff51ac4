// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which no registry here
// serves: a View that draws each data set's line (straight or horizontal bezier, with optional circles
// and values) inside the view less its viewport offsets, the x-axis labels its formatter gives (with
// axis and grid lines when asked), the description, and, on a tap or a drag, the highlight line and
// the marker over the nearest point. Y-axis parts and the legend are not drawn (the app turns them
// off); zooming is by zoom() only, there are no zoom gestures.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * Only the one-argument constructor is declared, so this view cannot be inflated from layout XML,
 * unlike MPAndroidChart's LineChart, which also has a constructor taking an AttributeSet.
 */
class LineChart(context: Context) : View(context) {
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val legend = Legend()
    /**
     * Description starts with empty text here, so onDraw draws no description until the app sets
     * one, unlike MPAndroidChart, whose Description starts as "Description Label".
     */
    var description = Description()
    var marker: IMarker? = null
    var data: LineData? = null
        set(value) {
            field = value
            highlighted = null
        }
    var isHighlightPerTapEnabled = true
    var isHighlightPerDragEnabled = true
    /**
     * This flag and the two after it are stored but never read, since this stub has no zoom
     * gestures; in MPAndroidChart they switch double-tap zoom and pinch scaling on each axis.
     */
    var isDoubleTapToZoomEnabled = true
    var isScaleXEnabled = true
    var isScaleYEnabled = true

    private val offsets = RectF()
    private var noDataText = "No chart data available."
    private var noDataTextColor = Color.BLACK
    private var visibleXRangeMinimum = 0f
    private var zoomX = 1f
    private var zoomCentre = 0.5f
    private var highlighted: Entry? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val valueFormatter = ValueFormatter()

    /** Where the data is drawn: the view less these offsets (pixels). */
    fun setViewPortOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        offsets.set(left, top, right, bottom)
        invalidate()
    }

    fun setHardwareAccelerationEnabled(enabled: Boolean) =
        setLayerType(if (enabled) LAYER_TYPE_HARDWARE else LAYER_TYPE_SOFTWARE, null)

    fun setNoDataText(text: String) { noDataText = text }
    fun setNoDataTextColor(color: Int) { noDataTextColor = color }

    /** Zooming in never shows less than this much of the x axis. */
    fun setVisibleXRangeMinimum(minimum: Float) { visibleXRangeMinimum = minimum }

    /** Multiplies the horizontal zoom by scaleX around pixel x (the y axis is not zoomed). */
    fun zoom(scaleX: Float, scaleY: Float, x: Float, y: Float) {
        // scaleY and y are ignored, unlike MPAndroidChart, where zoom also scales the y axis by
        // scaleY around y.
        zoomX *= scaleX
        if (width > 0) zoomCentre = (x / width).coerceIn(0f, 1f)
        invalidate()
    }

    /** Data values to pixels, for what is shown now. */
    private inner class Viewport(val content: RectF, val fromX: Float, val toX: Float, val minY: Float, val maxY: Float) {
        fun x(value: Float) = content.left + (value - fromX) / (toX - fromX) * content.width()
        fun y(value: Float): Float {
            val share = (value - minY) / (maxY - minY)
            return if (axisLeft.isInverted) content.top + share * content.height() else content.bottom - share * content.height()
        }
    }

    private fun viewport(): Viewport? {
        val entries = data?.dataSets.orEmpty().flatMap { it.entries }
        if (entries.isEmpty()) return null
        val minX = entries.minOf { it.x }
        val maxX = xAxis.axisMaximum.takeUnless { it.isNaN() } ?: entries.maxOf { it.x }
        val range = (maxX - minX).takeIf { it > 0f } ?: 1f
        // the zoomed-in window, never narrower than the minimum visible range
        val shown = (range / zoomX.coerceAtLeast(1f)).coerceAtLeast(visibleXRangeMinimum.coerceAtMost(range))
        val fromX = (minX + zoomCentre * range - shown / 2).coerceIn(minX, minX + range - shown)
        // a tenth of the y range spare above and below the line
        val minY = entries.minOf { it.y }
        val maxY = entries.maxOf { it.y }
        val space = ((maxY - minY).takeIf { it > 0f } ?: abs(maxY).coerceAtLeast(1f)) * 0.1f
        val content = RectF(offsets.left, offsets.top, width - offsets.right, height - offsets.bottom)
        return Viewport(content, fromX, fromX + shown, minY - space, maxY + space)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewport = viewport()
        if (viewport == null) {
            paint.color = noDataTextColor
            paint.textSize = Utils.convertDpToPixel(12f)
            paint.textAlign = Paint.Align.CENTER
            if (noDataText.isNotEmpty()) canvas.drawText(noDataText, width / 2f, height / 2f, paint)
            return
        }
        drawXAxis(canvas, viewport)
        canvas.save()
        canvas.clipRect(viewport.content)
        data?.dataSets.orEmpty().forEach { set ->
            val points = set.entries.map { viewport.x(it.x) to viewport.y(it.y) }
            val path = Path()
            points.forEachIndexed { i, (x, y) ->
                if (i == 0) path.moveTo(x, y)
                else if (set.mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    val (px, py) = points[i - 1]
                    path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y)
                } else path.lineTo(x, y)
            }
            paint.style = Paint.Style.STROKE
            // The line width is used as raw pixels, unlike MPAndroidChart, whose setLineWidth
            // takes dp and whose default width is 2.5.
            paint.strokeWidth = set.lineWidth
            paint.color = set.color
            canvas.drawPath(path, paint)
            paint.style = Paint.Style.FILL
            points.forEachIndexed { i, (x, y) ->
                if (set.circlesShown) {
                    paint.color = set.color
                    canvas.drawCircle(x, y, Utils.convertDpToPixel(4f), paint)
                    paint.color = Color.WHITE
                    if (set.circleHoleShown) canvas.drawCircle(x, y, Utils.convertDpToPixel(2f), paint)
                }
                if (set.valuesShown) {
                    paint.color = set.color
                    paint.textSize = Utils.convertDpToPixel(9f)
                    paint.textAlign = Paint.Align.CENTER
                    canvas.drawText(valueFormatter.getAxisLabel(set.entries[i].y, null), x, y - Utils.convertDpToPixel(6f), paint)
                }
            }
        }
        canvas.restore()
        highlighted?.let { entry ->
            val x = viewport.x(entry.x)
            val colour = data?.dataSets?.firstOrNull { entry in it.entries }?.highLightColor ?: 0
            if (Color.alpha(colour) != 0) {
                paint.color = colour
                paint.strokeWidth = Utils.convertDpToPixel(1f)
                canvas.drawLine(x, viewport.content.top, x, viewport.content.bottom, paint)
            }
            marker?.run {
                // The marker gets only the entry, unlike MPAndroidChart's IMarker, whose
                // refreshContent also takes a Highlight.
                refreshContent(entry)
                draw(canvas, x, viewport.y(entry.y))
            }
        }
        if (description.isEnabled && description.text.isNotEmpty()) {
            paint.color = description.textColor
            paint.typeface = description.typeface
            paint.textSize = Utils.convertDpToPixel(description.textSize)
            paint.textAlign = Paint.Align.RIGHT
            canvas.drawText(description.text, width - Utils.convertDpToPixel(5f), height - Utils.convertDpToPixel(5f), paint)
        }
    }

    /** Labels at round steps (about six over what is shown), each as the formatter writes it. */
    private fun drawXAxis(canvas: Canvas, viewport: Viewport) {
        if (!xAxis.isEnabled) return
        val content = viewport.content
        val atBottom = xAxis.position == XAxis.XAxisPosition.BOTTOM
        val lineY = if (atBottom) content.bottom else content.top
        paint.color = xAxis.textColor
        paint.strokeWidth = Utils.convertDpToPixel(1f)
        if (xAxis.axisLineShown) canvas.drawLine(content.left, lineY, content.right, lineY, paint)
        val rough = (viewport.toX - viewport.fromX) / 6
        val magnitude = 10f.pow(floor(log10(rough)))
        val step = listOf(1f, 2f, 5f, 10f).map { it * magnitude }.first { it >= rough }
        paint.typeface = xAxis.typeface
        paint.textSize = Utils.convertDpToPixel(xAxis.textSize)
        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        var value = ceil(viewport.fromX / step) * step
        while (value <= viewport.toX) {
            val x = viewport.x(value)
            if (xAxis.gridLinesShown) canvas.drawLine(x, content.top, x, content.bottom, paint)
            val label = xAxis.valueFormatter.getAxisLabel(value, xAxis)
            if (xAxis.labelsShown && label.isNotEmpty()) {
                val half = paint.measureText(label) / 2
                val labelX = if (xAxis.keepEndLabelsInside) x.coerceIn(half, (width - half).coerceAtLeast(half)) else x
                val gap = Utils.convertDpToPixel(4f)
                canvas.drawText(label, labelX, if (atBottom) lineY + gap + paint.textSize else lineY - gap, paint)
            }
            value += step
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val viewport = viewport() ?: return false
        val highlight = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return isHighlightPerTapEnabled || isHighlightPerDragEnabled
            MotionEvent.ACTION_UP -> isHighlightPerTapEnabled
            MotionEvent.ACTION_MOVE -> isHighlightPerDragEnabled
            else -> false
        }
        if (highlight) {
            highlighted = data?.dataSets.orEmpty().flatMap { it.entries }.minByOrNull { abs(viewport.x(it.x) - event.x) }
            invalidate()
        }
        return true
    }
}
