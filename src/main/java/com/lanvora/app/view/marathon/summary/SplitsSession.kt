/*
 * Shows the run's splits as a white card: a title, a table made of a header row and up to five
 * split rows, and a toggle that reveals the remaining rows when there are more than five. The raw
 * splits in state are grouped by a distance label and cut to one row per group. Each row's time
 * and pace are formatted, and the rows are passed through SplitList to SCGrid, which draws each
 * one with splitRow.
 */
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
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.lanvora.app.R
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.round
import com.lanvora.app.extension.toPace
import com.lanvora.app.extension.toTime
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.model.marathon.MarathonSplit
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import com.lanvora.app.widget.SCGrid
import com.lanvora.app.widget.SCSecondaryButton

/**
 * Lays out one table row as three texts weighted 0.2, 0.5 and 0.3 for distance, time and pace.
 * Header rows use the caption style and data rows use h3. The index and weight supplied by the
 * grid are ignored.
 */
private val splitRow: @Composable RowScope.(index: Int, item: SplitItem, weight:Float) -> Unit = { index, item, _ ->
    Row(modifier = Modifier
        .weight(1f)
        .padding(end = SCDimen.paddingLarge), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(text = item.km, modifier = Modifier.weight(0.2f), color = SCColor.black900, style = if(item.isTitle) MaterialTheme.typography.caption else  MaterialTheme.typography.h3)
        Text(text = item.time, modifier = Modifier.weight(0.5f), color = SCColor.black900, style = if(item.isTitle) MaterialTheme.typography.caption else  MaterialTheme.typography.h3)
        Text(text = item.pace, modifier = Modifier.weight(0.3f), color = SCColor.black900, style = if(item.isTitle) MaterialTheme.typography.caption else  MaterialTheme.typography.h3)
    }
}

@Composable
private fun SplitList(
    items: List<SplitItem>,
) {
    // With a single column, every item becomes its own full-width row.
    SCGrid(
        modifier = Modifier.padding(end = SCDimen.paddingLarger),
        columns = 1,
        spacing = SCDimen.paddingSmall,
        items = items
    ) { index, item, weight ->
        splitRow(index, item, weight)
    }
}

@Composable
fun SplitsSession(
    state: MarathonSummaryContract.State
) {
    val localization = LocalLocalization.current

    // The expanded flag uses plain remember, so it resets to collapsed whenever this composable
    // leaves composition.
    val showMore = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .background(color = Color.White)
            .padding(
                horizontal = SCDimen.paddingLarge,
                vertical = SCDimen.paddingLarger
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = localization.string(R.string.lbl_summary_split_title),
            color = SCColor.black900,
            style = MaterialTheme.typography.h3
        )
        Spacer(modifier = Modifier.height(SCDimen.paddingMedium))

        // One entry per distance mark: the split with the highest pace value in each group
        val splitItems = state.splits.groupBy {
            // The grouping key converts metres to km. A whole km drops its decimals, so 1000 m
            // becomes 1.0f and then "1"; any other distance is passed through round(1).
            val km = it.meter.toFloat() / 1000
            if (km.rem(1) == 0F) km.toInt().toString() else km.round(1).toString()
        }.map { entry ->
            entry.value.first { it.pace == entry.value.maxOf { item -> item.pace } }.let {
                val km = it.meter.toFloat() / 1000
                // The filter after this map drops rows labelled "0". For example, a split at 0 m
                // gives 0f, which is whole and prints as "0".
                SplitItem(
                    km = if (km.rem(1) == 0F) km.toInt().toString() else km.round(2).toString(),
                    time = it.time.toTime(),
                    pace = it.pace.toPace()
                )
            }
        }.filter { it.km != "0" }

        // The header is a SplitItem with isTitle set, so splitRow gives it caption styling. Only
        // the first list receives it.
        val splitHeader = SplitItem(
            km = localization.string(R.string.lbl_km_title),
            time = localization.string(R.string.lbl_time_title),
            pace = localization.string(R.string.lbl_avg_pace_title),
            isTitle = true
        )

        // take(5) returns fewer items when there are fewer splits, so the first list shows the
        // header and at most five rows.
        SplitList(
            items = listOf(splitHeader, *splitItems.take(5).toTypedArray()),
        )
        // With 8 rows, for example, rows six to eight come from subList(5, 8) and appear only
        // while showMore is true.
        if (splitItems.size > 5) {
            AnimatedVisibility(visible = showMore.value) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Spacer(modifier = Modifier.height(SCDimen.paddingSmall))
                    SplitList(
                        items = splitItems.subList(5, splitItems.size),
                    )
                }
            }
            Spacer(modifier = Modifier.height(SCDimen.paddingSmall))
            // Toggling showMore both shows or hides the extra rows and switches the button label
            // between "show more" and "show less".
            SCTheme(appTheme = SCTheme.Light) {
                SCSecondaryButton(
                    text = if (showMore.value)
                        (localization.string(R.string.btn_show_less))
                    else
                        (localization.string(
                            R.string.btn_show_more
                        )),
                    onClick = { showMore.value = !showMore.value },
                )
            }
        }
    }
}
