/*
 * Defines a cell lambda that draws one pause-screen statistic inside a Row, as a blue column
 * holding a value text with a white headline below it. The caller passes the item and a weight,
 * and the weight sets the cell's share of the Row width.
 */
package com.lanvora.app.view.marathon.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color

import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.widget.map.SCDistanceText
import com.lanvora.app.widget.map.SCPaceText
import com.lanvora.app.widget.map.SCTimeText

/**
 * The RowScope receiver is what makes Modifier.weight available, so this lambda can only be
 * invoked inside a Row's content. For example, three cells each given weight 1f split the width
 * equally.
 */
internal val pauseInfoCell: (@Composable RowScope.(Int, PauseInfoItem, Float) -> Unit) = { index, item, weight ->
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .weight(weight)
            .background(SCColor.blue700)
            .padding(top = SCDimen.paddingSmaller, bottom = SCDimen.paddingSmall),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The item's subtype picks the matching formatter for distance, time or pace, and each is
        // drawn at 85% size.
        when (item) {
            is PauseInfoItem.Distance -> SCDistanceText(modifier = Modifier.scale(0.85f), distance = item.value)
            is PauseInfoItem.Time -> SCTimeText(modifier = Modifier.scale(0.85f), time = item.value)
            is PauseInfoItem.Pace -> SCPaceText(modifier = Modifier.scale(0.85f), pace = item.value)
        }
        // Scaling shrinks only the drawn value and not its layout size, so this upward offset
        // moves the headline into the gap that leaves.
        Text(modifier = Modifier.offset(y = -SCDimen.paddingSmaller), text = item.headline, color = Color.White, style = MaterialTheme.typography.subtitle2)
    }
}
