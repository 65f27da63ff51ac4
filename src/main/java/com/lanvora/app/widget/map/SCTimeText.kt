/*
 * Draws a time value as a row of fixed-width white cells in the h1 style: toTime formats the Long,
 * the result is split on colons, and each segment becomes two digit cells, with a colon cell
 * before every segment but the first.
 */
package com.lanvora.app.widget.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.toTime

@Composable
internal fun SCTimeText(
    modifier: Modifier = Modifier,
    time: Long
) {
    // Fixed-width cells keep the row's width and the digit positions steady as the time changes.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each part of the formatted time is drawn as two fixed-width digits, separated by colons
        time.toTime().split(":").mapIndexed { timeIndex, part ->
            if (timeIndex != 0) {
                // For a string such as "01:23:45" the cells read 0, 1, :, 2, 3, :, 4, 5.
                Text(
                    text = ":",
                    Modifier.width(SCDimen.textSizeBody2.value.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.h1,
                    textAlign = TextAlign.Center,
                )
            }
            // Each segment must hold at least two characters, or the indexing throws; any
            // characters past the second are not drawn.
            part[0].toString().let { digit ->
                Text(
                    text = digit,
                    Modifier.width(SCDimen.textSizeRun.value.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.h1,
                    textAlign = TextAlign.Center,
                )
            }
            part[1].toString().let { digit ->
                Text(
                    text = digit,
                    Modifier.width(SCDimen.textSizeRun.value.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.h1,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
