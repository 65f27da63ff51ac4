/*
 * Draws the paused or finished state of a marathon run as a full-screen blue column. The column
 * holds a header with the marathon name and a status title, a two-column grid of six run
 * statistics, and a row with Finish and Resume buttons. The header's height is measured at
 * runtime: the statistics column reports the space left above it, that value is stored in
 * headerHeightPx, and the next recomposition passes it to HeaderSession. Both buttons only send
 * MarathonContract events through onEvent, and the measured height is the only state kept here.
 */
package com.lanvora.app.view.marathon.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.tormera.ui_utils.extension.toDp
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.statusBarHeight
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract
import com.lanvora.app.widget.ActionButtonSize
import com.lanvora.app.widget.SCActionButton
import com.lanvora.app.widget.SCGrid
import com.lanvora.app.R

/**
 * All content is read from state, and user actions leave only as events; because onEvent defaults
 * to a no-op, a call that omits it drops every button press.
 */
@Composable
fun MarathonPauseSession(
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = {},
) {

    val localization = LocalLocalization.current

    // Holds the header height in pixels and starts at 0. It changes only in the statistics
    // column's onGloballyPositioned callback, and each change recomposes the header with the new
    // value.
    var headerHeightPx by remember { mutableStateOf(0) }

    val modifier = Modifier
        .fillMaxSize()
        .background(SCColor.blue700)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The box is capped at 30% of the screen height. The header inside it gets its own
        // explicit height from headerHeightPx.
        Box(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.3f),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The pixel count goes through the toDp extension and is then wrapped as Dp, so the
            // header follows the last measured gap rather than the 30% cap alone.
            HeaderSession(
                headerHeight = headerHeightPx.toDp<Float>().dp,
                state = state,
                onEvent = onEvent,
            )
        }
        // weight(1f) makes this column take whatever the header box and button row leave. The
        // callback then stores the parent height minus this column's height. For example, with a
        // parent of 2000 px and a column of 1300 px, headerHeightPx becomes 700.
        Column(
            modifier = Modifier.fillMaxSize().weight(1f).onGloballyPositioned {
                // Header gets the parent height left above this column
                headerHeightPx = (it.parentLayoutCoordinates?.size?.height?:0)-(it.size.height)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Divider(color = SCColor.blue300)
            // Six items in two columns; SCGrid hands each item with its index and weight to
            // pauseInfoCell, and the order of this list decides which cell each statistic lands
            // in.
            SCGrid(
                modifier = Modifier.background(SCColor.blue300),
                columns = 2,
                spacing = 1.dp,
                items = listOf(
                    PauseInfoItem.Distance(state.totalDistance, localization.string(R.string.lbl_km_title)),
                    PauseInfoItem.Time(state.remainingTime, localization.string(R.string.lbl_remaining_time_title)),
                    PauseInfoItem.Time(state.activeTime, localization.string(R.string.lbl_active_time_title)),
                    PauseInfoItem.Time(state.elapsedTime, localization.string(R.string.lbl_elapsed_time_title)),
                    PauseInfoItem.Pace(state.currentPace, localization.string(R.string.lbl_pace_title)),
                    PauseInfoItem.Pace(state.averagePace, localization.string(R.string.lbl_avg_pace_title))
                ),
            ) { index, item, weight ->
                pauseInfoCell(index, item, weight)
            }
            // This closing divider matches the one above the grid, so the grid is framed in
            // blue300 on both sides.
            Divider(color = SCColor.blue300)
        }
        // The bottom padding is paddingLarge but the top padding only paddingTiny, which keeps the
        // buttons near the grid; SpaceBetween pushes Finish to the start edge and Resume to the
        // end edge.
        Row(
            Modifier
                .padding(
                    start = SCDimen.paddingLarge,
                    top = SCDimen.paddingTiny,
                    end = SCDimen.paddingLarge,
                    bottom = SCDimen.paddingLarge
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            // Finish is disabled only while loading, so it stays usable after the run has
            // finished; it does not end the run itself but asks for navigation to the FinishRun
            // bottom sheet. remember(onEvent) keeps one lambda across recompositions until onEvent
            // changes.
            SCActionButton(
                iconRes = R.drawable.icon_stop,
                text = localization.string(R.string.btn_finish),
                size = ActionButtonSize.Large,
                enabled = !state.loading,
                isLoading = state.loading,
                borderColor = Color.White,
                contentColor = Color.White,
                backgroundColor = Color.Transparent,
                onClick = remember(onEvent) {
                    {
                        onEvent(
                            MarathonContract.Event.Navigate(
                                MarathonContract.Effect.Navigation.BottomSheet.FinishRun
                            )
                        )
                    }
                }
            )
            // Resume also requires the run not to be finished: with finished true and loading
            // false, Resume is disabled while Finish stays enabled.
            SCActionButton(
                iconRes = R.drawable.icon_resume,
                text = localization.string(R.string.btn_resume),
                size = ActionButtonSize.Large,
                enabled = !state.finished && !state.loading,
                isLoading = state.loading,
                contentColor = SCColor.blue700,
                backgroundColor = Color.White,
                onClick = remember(onEvent) { { onEvent(MarathonContract.Event.ResumeRun) } }
            )
        }

    }
}

/**
 * Fills the width at the height measured by the caller and uses ConstraintLayout to overlay two
 * pieces: the icon-and-name row pinned to the top and the status title centred in the whole box.
 */
@Composable
private fun HeaderSession(
    headerHeight: Dp,
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = {},
) {

    val localization = LocalLocalization.current
    // The status bar height is added to the insets below, so the header's content starts beneath
    // the status bar.
    val paddingTop = statusBarHeight()

    val modifier = Modifier
        .fillMaxWidth()
        .height(headerHeight)
        .background(SCColor.blue700)

    ConstraintLayout(modifier = modifier) {
        val (iconRef, titleRef) = createRefs()

        // Vertical padding applies paddingLarger plus the status bar height both above and below
        // this row, not only above it.
        Row(
            modifier = Modifier.padding(
                vertical = SCDimen.paddingLarger + paddingTop,
                horizontal = SCDimen.paddingMedium
            ).constrainAs(iconRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.icon_marathon),
                contentDescription = null,
                tint = Color.White
            )
            Text(
                modifier = Modifier.padding(start = SCDimen.paddingSmall),
                text = localization.translate(state.user?.marathon?.name),
                color = Color.White,
                style = MaterialTheme.typography.h3,
            )
        }
        // Centring on the parent ignores the top row, so the offset below moves the title down to
        // clear it.
        Text(
            modifier = Modifier.constrainAs(titleRef) {
                centerTo(parent)
            }.offset(
                y = (SCDimen.paddingLarger + paddingTop - SCDimen.radiusLarge)
            ),
            text = if(state.finished){
                localization.string(R.string.lbl_virtual_run_completed)
            } else {
                localization.string(R.string.lbl_virtual_run_paused)
            },
            color = Color.White,
            style = MaterialTheme.typography.h1,
        )
    }
}
