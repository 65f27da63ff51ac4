package com.lanvora.app.view.marathon.summary

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry
import com.lanvora.app.R
import com.lanvora.app.extension.round
import com.lanvora.app.extension.toPace

/**
 * The pace chart's marker: a dot on the point a tap or drag picks and, above it, a bubble with
 * that point's distance and pace, kept inside the chart's width.
 */
class MarkerView(private val context: Context, private val chart: LineChart) : IMarker {
    private val density = context.resources.displayMetrics.density
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0473EA") }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 12 * density
        typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_regular)
    }
    private var label = ""

    // x is metres and y the pace in milliseconds per km, as ChartSession fills the chart
    override fun refreshContent(e: Entry) {
        // x in metres is shown in km to two places, for example 5230 becomes 5.23, followed by the
        // pace.
        label = context.getString(R.string.unit_distance, (e.x / 1000f).round(2).toString()) + "  " + e.y.toLong().toPace()
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val padding = 6 * density
        val width = text.measureText(label) + 2 * padding
        val height = text.textSize + 2 * padding
        // Keeps the bubble inside the chart width. The upper bound never drops below 0, because
        // coerceIn throws when its minimum exceeds its maximum.
        val left = (posX - width / 2).coerceIn(0f, (chart.width - width).coerceAtLeast(0f))
        // The bubble sits two paddings above the dot. Near the top it is pinned at 0 and may cover
        // the dot.
        val top = (posY - height - 2 * padding).coerceAtLeast(0f)
        canvas.drawCircle(posX, posY, 4 * density, fill)
        // A corner radius of half the height gives pill-shaped ends.
        canvas.drawRoundRect(left, top, left + width, top + height, height / 2, height / 2, fill)
        // ascent is negative, so subtracting it puts the top of the text one padding below the
        // bubble's top.
        canvas.drawText(label, left + padding, top + padding - text.ascent(), text)
    }
}
