/*
 * Draws a pace, given in minutes as a Float, as a white row of minutes, a ' mark, seconds and a "
 * mark. Each digit sits in its own textSizeRun-wide cell. A pace of exactly zero shows a fixed
 * placeholder text instead. Otherwise the pace becomes a millisecond Date, and its minute and
 * second text comes from the format extension with the "m" and "ss" patterns.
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
import com.lanvora.app.extension.format
import java.util.Date

/**
 * 페이스 표시 텍스트
 */
@Composable
fun SCPaceText(modifier: Modifier = Modifier, pace: Float) {
    // Only exactly 0f takes the placeholder. Any other value, negative or tiny, still goes through
    // the Date path.
    if(pace == 0f) {
        Text(
            text = "-'--\"",
            modifier = modifier,
            color = Color.White,
            style = MaterialTheme.typography.h1
        )
    } else {
        Row(modifier = modifier) {
            // 분 단위 페이스를 밀리초 기반 Date로 변환
            val date = Date(((60 * pace) * 1000).toLong())

            // Every character of the minute text becomes its own cell, so the number of cells
            // follows the length of that text.
            date.format("m")
                .forEach { s ->
                    Text(
                        text = s.toString(),
                        modifier = Modifier.width(SCDimen.textSizeRun.value.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h1
                    )
                }

            // The ' mark sits between minutes and seconds in a cell of textSizeBody2 width instead
            // of textSizeRun.
            Text(
                text = "'",
                modifier = Modifier.width(SCDimen.textSizeBody2.value.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h1
            )

            // The same Date object is reused, so the seconds come from the same millisecond value
            // as the minutes.
            date.format("ss")
                .forEach { s ->
                    Text(
                        text = s.toString(),
                        modifier = Modifier.width(SCDimen.textSizeRun.value.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h1
                    )
                }

            // The closing " mark uses the same textSizeBody2 width as the ' mark.
            Text(
                text = "\"",
                modifier = Modifier.width(SCDimen.textSizeBody2.value.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h1
            )
        }
    }
}
