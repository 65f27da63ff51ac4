package com.lanvora.app.view.marathon.summary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

/**
 * Cell renderer for one split row; the index and the third Float argument are accepted to fit the
 * shared row signature but are not used here.
 */
private val splitsSession: @Composable RowScope.(index: Int, item: SplitItem, mass:Float) -> Unit = { index, item, _ ->
    Row(modifier = Modifier
        .weight(1f)
        .padding(end = SCDimen.paddingLarge), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Column weights 0.2, 0.5 and 0.3 sum to 1, so km, time and pace split the row's width in
        // that ratio; headline rows use caption style, data rows h3.
        Text(text = item.km, modifier = Modifier.weight(0.2f), color = SCColor.black900, style = if(item.isHeadline) MaterialTheme.typography.caption else  MaterialTheme.typography.h3)
        Text(text = item.time, modifier = Modifier.weight(0.5f), color = SCColor.black900, style = if(item.isHeadline) MaterialTheme.typography.caption else  MaterialTheme.typography.h3)
        Text(text = item.avgPace, modifier = Modifier.weight(0.3f), color = SCColor.black900, style = if(item.isHeadline) MaterialTheme.typography.caption else  MaterialTheme.typography.h3)
    }
}
