/*
 * Renders the marathon run history list in Compose. HistorySession reads the records and the
 * canSubmitted flag from MarathonHistoryContract.State and picks a subtitle from them. It then
 * draws one Item card per record inside a light SCTheme. Each card shows the attempt number,
 * completion status, active time and average pace, and reports taps back as a Navigate event to
 * the summary screen. Attempt numbers count down from the list size, so the first record in the
 * list gets the highest number.
 */
package com.lanvora.app.view.marathon.history

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tormera.app_utils.extension.hasContent
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.secToMilli
import com.lanvora.app.extension.toPace
import com.lanvora.app.extension.toTime
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.model.marathon.MarathonRecord
import com.lanvora.app.view.marathon.SubmittedFlag
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract

@Composable
fun HistorySession(
    bottomPadding: Dp,
    state: MarathonHistoryContract.State,
    onEvent: ((MarathonHistoryContract.Event) -> Unit) = {}
) {
    // Localization source used to resolve every string resource in this composable.
    val loc = LocalLocalization.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = SCDimen.paddingLarge,
                end = SCDimen.paddingLarge,
                bottom = SCDimen.paddingLarge + bottomPadding
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null list and an empty list are treated the same way, both for the subtitle and for
        // the card loop.
        val records = state.records

        Text(
            modifier = Modifier.padding(bottom = SCDimen.paddingSmall),
            text = if ((records?.size ?: 0) == 0) {
                loc.string(R.string.lbl_run_history_subtitle_no_history)
            } else if (state.canSubmitted) {
                loc.string(R.string.lbl_run_history_subtitle_not_submitted)
            } else {
                loc.string(R.string.lbl_run_history_subtitle_submitted)
            },
            color = MaterialTheme.colors.onPrimary
        )

        // Only the cards sit under the Light appTheme; the subtitle above stays outside it and
        // takes the surrounding theme's onPrimary colour.
        SCTheme(
            appTheme = SCTheme.Light
        ) {
            // Computed once so each card and its navigation event get the same number; with 3
            // records, index 0 is attempt 3 and index 2 is attempt 1.
            val totalSize: Int = records?.size ?: 0
            // Nothing is drawn when hasContent() yields null, because the safe call skips
            // forEachIndexed.
            records.hasContent()
                ?.forEachIndexed { index, record ->
                    Item(
                        record = record,
                        attempt = totalSize - index,
                        submitted = record.status == MarathonStatus.Submitted,
                        onClick = {
                            onEvent(
                                MarathonHistoryContract.Event.Navigate(
                                    MarathonHistoryContract.Effect.Navigation.ToSummary(
                                        recordId = record.recordId,
                                        order = totalSize - index,
                                        route = MarathonSummaryContract.Effect.Route.History
                                    )
                                )
                            )
                        }
                    )
                }
        }
    }
}

/**
 * Draws one record card with a spacer above it, so even the first card gets a top gap below the
 * subtitle.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun Item(
    record: MarathonRecord,
    attempt: Int,
    submitted: Boolean = false,
    onClick: (() -> Unit) = {}
) {
    val loc = LocalLocalization.current
    Spacer(modifier = Modifier.padding(top = SCDimen.paddingMedium))
    // TopEnd alignment lets the SubmittedFlag drawn after the Card overlay the card's top-right
    // corner.
    Box(
        contentAlignment = Alignment.TopEnd
    ) {
        // clip comes before combinedClickable, so the press indication is confined to the same
        // rounded corners as the card shape.
        Card(
            modifier = Modifier
                .clip(RoundedCornerShape(SCDimen.radiusLarger))
                .fillMaxWidth()
                .combinedClickable(onClick = {
                    if (record.status != MarathonStatus.Pending) {
                        onClick()
                    }
                }),
            shape = RoundedCornerShape(SCDimen.radiusLarger),
            backgroundColor = Color.White,
            elevation = 0.dp
        ) {
            Row(
                modifier = Modifier.padding(
                    start = SCDimen.paddingLarger,
                    top = SCDimen.paddingLarge,
                    end = SCDimen.paddingLarge,
                    bottom = SCDimen.paddingLarge
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(SCDimen.paddingSmaller),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Submitted and Success share the green colour; every other status,
                        // Pending included, uses blue.
                        val mainColor = when(record.status) {
                            MarathonStatus.Submitted, MarathonStatus.Success -> SCColor.green700
                            else -> SCColor.blue700
                        }

                        Text(
                            text = loc.string(R.string.lbl_run_attempt, attempt.toString()),
                            color = mainColor,
                            style = MaterialTheme.typography.h3
                        )

                        Text(
                            text = when(record.status) {
                                // Uses the same status grouping as mainColor, so colour and
                                // completed/incompleted label always agree.
                                MarathonStatus.Submitted, MarathonStatus.Success -> loc.string(R.string.lbl_run_history_status_completed)
                                else -> loc.string(R.string.lbl_run_history_status_incompleted)
                            },
                            color = mainColor,
                            style = MaterialTheme.typography.subtitle2
                        )
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(SCDimen.paddingLarger * 1.2f),
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = record.activeTime.let { seconds ->
                                    if (seconds == 0L) "--:--:--"
                                    else seconds.secToMilli().toTime()
                                },
                                color = SCColor.black900,
                                style = MaterialTheme.typography.h2
                            )

                            // The negative offset pulls the caption up by half of paddingTiny,
                            // tightening it against the value above.
                            Text(
                                modifier = Modifier.offset(y = -SCDimen.paddingTiny * 0.5f),
                                text = loc.string(R.string.lbl_active_time_title),
                                color = SCColor.black900,
                                style = MaterialTheme.typography.body2
                            )
                        }

                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = record.averagePace.secToMilli().toPace(),
                                color = SCColor.black900,
                                style = MaterialTheme.typography.h2
                            )

                            Text(
                                modifier = Modifier.offset(y = -SCDimen.paddingTiny * 0.5f),
                                text = loc.string(R.string.lbl_avg_pace_title),
                                color = SCColor.black900,
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                }

                // The arrow only appears on cards that respond to taps, using the same non-Pending
                // check as the click handler.
                if (record.status != MarathonStatus.Pending) {
                    Icon(
                        painter = painterResource(R.drawable.icon_arrow_right),
                        contentDescription = null,
                        tint = SCColor.black900
                    )
                }
            }
        }

        // The caller sets submitted from status == Submitted, and the flag is offset upward by
        // half of paddingSmall so it rides over the card's top edge.
        if (submitted) {
            SubmittedFlag(modifier = Modifier.offset(y = -SCDimen.paddingSmall / 2))
        }
    }
}
