/*
 * Draws a distance as a row of white, centered, fixed-width character cells. The Double is turned
 * into text by toDistance() and split on ".". Each character gets its own cell of textSizeRun
 * width, and a "." cell of textSizeCaption width goes between the pieces.
 */
package com.lanvora.app.widget.map

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.toDistance

/**
 * 거리 표시 텍스트
 */
@Composable
fun SCDistanceText(modifier: Modifier = Modifier, distance: Double) {
    Row(modifier = modifier) {
        // Splitting on "." and adding a dot cell before every piece but the first puts the dots
        // back in place. For example, "3.25" gives the pieces "3" and "25", so the row reads 3 . 2
        // 5. Text with no dot gives one piece and no dot cell.
        distance.toDistance()
            .split(".")
            .forEachIndexed { index, s ->
                if(index != 0)  {
                    Text(
                        text = ".",
                        modifier = Modifier.width(SCDimen.textSizeCaption.value.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h1
                    )
                }
                // Drawing one Text per character, each with the same width, gives every digit a
                // cell of equal width whatever the glyph.
                s.forEach {
                    Text(
                        text = it.toString(),
                        modifier = Modifier.width(SCDimen.textSizeRun.value.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h1
                    )
                }
            }
    }
}
