/*
 * Draws a full-width, 5 dp tall progress bar: a light blue rounded track with a darker blue
 * rounded fill drawn inside it, whose width follows the progress fraction.
 */
package com.lanvora.app.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvora.app.application.style.SCColor

@Composable
fun SCProgressBar(
    modifier: Modifier = Modifier,
    progress: Float
) = Box(
    modifier = modifier
        .fillMaxWidth()
        .height(5.dp)
        .background(
            color = SCColor.blue50,
            shape = RoundedCornerShape(size = 2.5.dp)
        )
) {
    // The fill takes progress as a fraction of the track width, so 0.4 on a 200 dp track gives 80
    // dp; progress must lie within 0 to 1 for fillMaxWidth.
    Box(
        modifier = Modifier
            .fillMaxWidth(progress)
            .height(5.dp)
            .background(
                color = SCColor.blue700,
                shape = RoundedCornerShape(size = 2.5.dp)
            )
    )
}
