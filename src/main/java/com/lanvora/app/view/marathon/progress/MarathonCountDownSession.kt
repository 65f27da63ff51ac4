/*
 * Shows the countdown value from the marathon state as one large white number centred on a blue
 * full-screen box. The font starts far too large and shrinks by a tenth on each layout pass that
 * overflows vertically, hidden until it fits. The remembered style and visibility flag carry that
 * progress across recompositions.
 */
package com.lanvora.app.view.marathon.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.extension.statusBarHeight
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract

@Composable
fun MarathonCountDownSession(state: MarathonContract.State, onEvent: (MarathonContract.Event) -> Unit = {}) {
    val textStyle = MaterialTheme.typography.h1.copy(fontSize = 2000.sp)
    // Remembering the style keeps each shrunken size across recompositions, so only the first
    // value of textStyle is ever used.
    val textStyleState = remember { mutableStateOf(textStyle) }
    val showContent = remember { mutableStateOf(false) }
    Box(
        Modifier
            .fillMaxSize()
            .background(SCColor.blue700)
            .padding(top = (3 * statusBarHeight().value).dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = state.countDown.toString(),
            modifier = Modifier
                .fillMaxSize(0.8f)
                .drawWithContent {
                    // Gating the draw hides the intermediate oversized layouts.
                    if (showContent.value) {
                        drawContent()
                    }
                },
            color = Color.White,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Clip,
            // Shrink the font until the text fits, and only draw it once it does
            onTextLayout = {
                if (it.didOverflowHeight) {
                    // The 0.9 factor compounds from the 2000.sp start: 2000, then 1800, then 1620,
                    // each step recomposing and laying out again.
                    textStyleState.value =
                        textStyleState.value.copy(fontSize = textStyleState.value.fontSize * 0.9)
                } else {
                    // Nothing resets the flag, so any later shrink caused by a new countdown value
                    // happens while the text is visible.
                    showContent.value = true
                }
            },
            style = textStyleState.value
        )
    }
}
