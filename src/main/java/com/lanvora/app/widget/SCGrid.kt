/*
 * Arranges items as a grid: they are split into rows of `columns` entries, and each row is a
 * spaced Row inside a spaced Column. The child lambda draws each cell and receives the item's
 * index in the full list, plus a weight of 1/columns to apply in its RowScope.
 */
package com.lanvora.app.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun <T> SCGrid(
    modifier: Modifier = Modifier,
    columns: Int = 2,
    spacing: Dp = 0.dp,
    horizontalPadding: Dp = 0.dp,
    items: List<T>,
    fillRow: Boolean = false,
    child: @Composable RowScope.(index: Int, item: T, weight: Float) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start
    ) {
        // columns must be above zero, since chunked rejects a non-positive size; an empty list
        // draws no rows.
        items.chunked(columns).forEachIndexed { rowIndex, rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                rowItems.forEachIndexed { j, _ ->
                    val index = rowIndex * columns + j

                    child(
                        index,
                        items[index],
                        1.0f / columns
                    )
                }

                // Pad an incomplete last row with empty cells of equal weight
                if (fillRow) {
                    // With 5 items in 2 columns the last row holds 1, so one spacer of weight 0.5
                    // fills the gap.
                    repeat(columns - rowItems.size) {
                        Spacer(Modifier.weight((1.0f / columns)))
                    }
                }
            }
        }
    }
}
