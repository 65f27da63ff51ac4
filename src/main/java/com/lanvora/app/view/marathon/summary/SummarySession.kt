/*
 * Renders the summary for one marathon run attempt from a MarathonSummaryContract.State: a heading
 * with the attempt number, then a grid of start and end times, active and elapsed time, average
 * pace and, only for unsuccessful runs, distance, followed by a divider. The grid items are built
 * in a fixed order, and the cell lambda relies on that order by switching on each item's index to
 * pick its styling. Every value text carries placeholder(state.initializing), so it shows as a
 * placeholder while the state is still initializing.
 */
package com.lanvora.app.view.marathon.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.formatToDateTime
import com.lanvora.app.extension.toDistance
import com.lanvora.app.extension.toPace
import com.lanvora.app.extension.toTime
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import com.lanvora.app.widget.GridItem
import com.lanvora.app.widget.SCGrid
import com.lanvora.app.widget.SCIconText
import com.lanvora.app.widget.placeholder

@Composable
fun SummarySession(state: MarathonSummaryContract.State) {
    // Read once and used for both string lookup and the locale passed to date formatting.
    val localization = LocalLocalization.current
    Column(
        Modifier
            .background(Color.White)
            .padding(
                horizontal = SCDimen.paddingLarge,
                vertical = SCDimen.paddingLarger,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The attempt number is converted to a string before it is substituted into
        // lbl_run_attempt.
        Text(
            localization.string(R.string.lbl_run_attempt, state.currentAttempt.toString()),
            modifier = Modifier.placeholder(state.initializing),
            style = MaterialTheme.typography.h2,
            color = SCColor.black900
        )
        Spacer(Modifier.height(SCDimen.paddingMedium))
        // The items built below are passed to the cell lambda together with their index and a
        // weight, which each cell applies to its own Column.
        SCGrid(
            Modifier.padding(end = SCDimen.paddingLarger),
            2,
            SCDimen.paddingLarge,
            items = buildList {
                // The start and end times use an empty headline, so the cell lambda draws only
                // their body text. They must stay at indices 0 and 1 for the when below.
                add(GridItem("", state.startAt.formatToDateTime(localization.locale)))
                add(GridItem("", state.endAt.formatToDateTime(localization.locale)))
                add(GridItem(localization.string(R.string.lbl_active_time_title), state.activeTime.toTime()))
                add(GridItem(localization.string(R.string.lbl_elapsed_time_title), state.elapsedTime.toTime()))
                add(GridItem(localization.string(R.string.lbl_avg_pace_title), state.averagePace.toPace()))
                // Distance is only listed when the run did not succeed, so the grid holds five
                // items on success and six otherwise.
                if (!state.success)
                    add(
                        GridItem(
                            localization.string(R.string.lbl_km_title),
                            localization.string(R.string.unit_distance, state.distance.toDistance())
                        )
                    )
            }
        ) { i, item, weight ->
            Column(
                Modifier
                    .weight(weight)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The headline Text is skipped for the start and end cells, whose headlines are
                // empty.
                if (item.headline.isNotEmpty()) Text(
                    item.headline,
                    style = MaterialTheme.typography.body2,
                    color = SCColor.black900,
                )
                // Styling depends on position, not on the item. Index 0, the start time, gets a
                // trailing arrow icon and h3. Index 1, the end time, gets h3. Every later item
                // gets h2. Reordering the list therefore moves the icon and styles to other
                // values.
                when (i) {
                    0 -> SCIconText(
                        Modifier
                            .fillMaxWidth()
                            .placeholder(state.initializing),
                        item.body,
                        endIcon = R.drawable.icon_arrow_right_large,
                        style = MaterialTheme.typography.h3,
                        color = SCColor.black900
                    )

                    1 -> Text(
                        item.body,
                        modifier = Modifier.placeholder(state.initializing),
                        style = MaterialTheme.typography.h3,
                        color = SCColor.black900
                    )

                    else -> Text(
                        item.body,
                        modifier = Modifier.placeholder(state.initializing),
                        style = MaterialTheme.typography.h2,
                        color = SCColor.black900
                    )
                }
            }
        }
    }
    // The divider sits outside the Column, so it falls outside the white background and padding
    // and is laid out by whatever container holds this composable.
    Divider(color = SCColor.black300)
}
