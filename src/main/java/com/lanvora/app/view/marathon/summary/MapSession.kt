package com.lanvora.app.view.marathon.summary

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.model.marathon.LocationItem
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import kotlin.math.cos
import kotlin.math.min

/**
 * The run's route: each group of polyline points is one line, fitted between minLatLng and
 * maxLatLng, on a plain background (there are no map tiles), with a dot where the run started
 * and one where it ended. Without bounds only the background shows.
 */
@Composable
fun MapSession(state: MarathonSummaryContract.State) {
    Canvas(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1.5f)
            .background(SCColor.black100)
    ) {
        // Both bounds are needed to fit the route; without either, only the background is drawn.
        val max = state.maxLatLng ?: return@Canvas
        val min = state.minLatLng ?: return@Canvas
        // Margin left free on every side of the fitted route.
        val inset = SCDimen.paddingLarger.toPx()
        // One scale for both directions keeps the route's shape; a degree of longitude is
        // cos(latitude) as long as a degree of latitude.
        val lngFactor = cos(Math.toRadians((max.latitude + min.latitude) / 2))
        // The floor keeps a zero span from dividing by zero when every point shares one longitude,
        // or one latitude below.
        val spanX = ((max.longitude - min.longitude) * lngFactor).coerceAtLeast(1e-9)
        val spanY = (max.latitude - min.latitude).coerceAtLeast(1e-9)
        // The smaller ratio wins, so the route fits both ways. On a 300x200 px canvas with a 16 px
        // inset the limits are 268/spanX and 168/spanY.
        val scale = min((size.width - 2 * inset) / spanX, (size.height - 2 * inset) / spanY)
        // The leftover space on the looser axis is split evenly, centring the route.
        val left = (size.width - spanX * scale) / 2
        val top = (size.height - spanY * scale) / 2
        // y is measured down from max latitude, because latitude grows north and canvas y grows
        // down.
        fun point(item: LocationItem) = Offset(
            (left + (item.raw.longitude - min.longitude) * lngFactor * scale).toFloat(),
            (top + (max.latitude - item.raw.latitude) * scale).toFloat()
        )

        // Empty groups are skipped, and each group is its own path, so separate groups are never
        // joined.
        state.polylinePoints.filter { it.isNotEmpty() }.forEach { line ->
            val path = Path().apply {
                moveTo(point(line.first()).x, point(line.first()).y)
                line.drop(1).forEach { point(it).let { p -> lineTo(p.x, p.y) } }
            }
            drawPath(path, SCColor.blue700, style = Stroke(4.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
        // Start dot: first point of the first non-empty group, drawn over the route.
        state.polylinePoints.firstOrNull { it.isNotEmpty() }?.first()?.let {
            drawCircle(SCColor.green500, 6.dp.toPx(), point(it))
        }
        // End dot: last point of the last non-empty group; it covers the start dot if both are the
        // same point.
        state.polylinePoints.lastOrNull { it.isNotEmpty() }?.last()?.let {
            drawCircle(SCColor.blue700, 6.dp.toPx(), point(it))
        }
    }
}
