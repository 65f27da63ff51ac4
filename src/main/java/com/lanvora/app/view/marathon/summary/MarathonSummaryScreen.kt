/*
 * Builds the marathon summary screen: a vertically scrolling column of header, map, summary, chart
 * and splits sections, with an app bar layered over it and an optional footer pinned to the
 * bottom. Four remembered integers hold the scroll offset and measured pixel heights. Layout
 * callbacks write them and later recompositions read them, so each size is zero until its first
 * layout pass. The app bar's Share button opens a bottom sheet whose buttons start the camera or
 * gallery through the image chooser; the chosen bitmap leaves as a SetShareImage event, and Close
 * leaves as a Navigate event carrying Finish.
 */
package com.lanvora.app.view.marathon.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.toDp
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.marathon.SubmittedFlag
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import com.lanvora.app.widget.SCBottomSheetLayout
import com.lanvora.app.widget.SCImageChooser
import com.lanvora.app.widget.SCSecondaryButton
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar
import kotlinx.coroutines.launch

/**
 * Apart from layout measurements the screen holds no state of its own: everything it shows comes
 * from state, and every user action goes out through onEvent, which defaults to a no-op.
 */
@Composable
fun MarathonSummaryScreen(
    state: MarathonSummaryContract.State,
    onEvent: (MarathonSummaryContract.Event) -> Unit = {}
) {

    val localization = LocalLocalization.current
    // Pixel value copied from the column's scroll state on each composition, so the header and the
    // app bar colour can react to scrolling.
    val scrollOffset = remember { mutableStateOf(0) }
    // Heights are in pixels and stay 0 until the matching composable is laid out and reports its
    // size.
    val headerHeight = remember { mutableStateOf(0) }
    val appBarHeight = remember { mutableStateOf(0) }
    val footerHeight = remember { mutableStateOf(0) }

    SCImageChooser(
        onSelected = { bitmap -> onEvent(MarathonSummaryContract.Event.SetShareImage(bitmap)) }
    ) { imageChooserScope, imageChooserState ->
        SCBottomSheetLayout(
            { bottomSheetScope, bottomSheetState ->
                Column(
                    Modifier.padding(horizontal = SCDimen.paddingLarge, vertical = SCDimen.paddingLarger),
                    verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
                    horizontalAlignment = Alignment.Start
                ) {
                    SCTheme(SCTheme.Light) {
                        SCSecondaryButton(
                            text = localization.string(R.string.btn_take_photo)
                        ) {
                            // Camera and sheet-hiding run as separate coroutines, so hiding the
                            // sheet does not wait for the chooser to finish.
                            imageChooserScope.launch { imageChooserState.camera() }
                            bottomSheetScope.launch { bottomSheetState.hide() }
                        }
                        SCSecondaryButton(
                            text = localization.string(R.string.btn_choose_photo)
                        ) {
                            imageChooserScope.launch { imageChooserState.gallery() }
                            bottomSheetScope.launch { bottomSheetState.hide() }
                        }
                    }
                }
            }
        ) { bottomSheetScope, bottomSheetState ->
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                backgroundColor = Color.White
            ) { padding ->
                Box(contentAlignment = Alignment.TopStart) {
                    // Reading the scroll state's value while composing subscribes this screen to
                    // it, so every scroll step recomposes and refreshes scrollOffset.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState().also { scrollOffset.value = it.value }),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header gets its own measured height along with the app bar height
                        // and the scroll offset, all converted to dp.
                        HeaderSession(
                            Modifier.onGloballyPositioned { headerHeight.value = it.size.height },
                            headerHeight.value.toDp(),
                            appBarHeight.value.toDp(),
                            scrollOffset.value.toDp(),
                            state
                        )

                        // TopEnd alignment places the submitted flag over the top-right corner of
                        // the map.
                        Box(contentAlignment = Alignment.TopEnd) {
                            MapSession(state)
                            if (state.submitted) {
                                SubmittedFlag()
                            }
                        }

                        SummarySession(state)

                        // With no splits the chart and splits sections are both left out.
                        if (state.splits.size >= 1) {
                            ChartSession(state)
                            SplitsSession(state)
                        }

                        // This spacer matches the overlaid footer's height so the last section can
                        // scroll clear of it; it has zero height until the footer is measured.
                        if (state.footerEnabled) {
                            Spacer(Modifier.height(footerHeight.value.toDp()))
                        }
                    }

                    // Declared after the column inside the same Box, so it draws on top of the
                    // scrolling content. Example for the colour rule: with a 600 px header and a
                    // 150 px app bar, the bar turns opaque once scrollOffset reaches 451, because
                    // 451 - 600 + 150 = 1. When nothing has been measured yet and scrollOffset is
                    // 0, the sum is 0 and the bar stays transparent.
                    SCAppBar(
                        modifier = Modifier.onGloballyPositioned {
                            // This height feeds both the header and the background threshold
                            // below.
                            appBarHeight.value = it.size.height
                        },
                        leftButton = ActionButtonType.Close,
                        rightButton = ActionButtonType.Share,
                        onLeftClick = {
                            onEvent(MarathonSummaryContract.Event.Navigate(MarathonSummaryContract.Effect.Navigation.Finish))
                        },
                        onRightClick = {
                            bottomSheetScope.launch { bottomSheetState.show() }
                        },
                        // Opaque once the header has scrolled up behind the app bar
                        backgroundColor = if (scrollOffset.value - headerHeight.value + appBarHeight.value >= 1) SCColor.blue700 else Color.Transparent
                    )

                    // A full-size box aligned to BottomCenter pins the footer and its scrim to the
                    // bottom edge, above the scrolling column.
                    if (state.footerEnabled) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                            // The scrim is radiusLarger taller than the footer, so it fades from
                            // transparent to 20% black just above the footer's top edge.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(footerHeight.value.toDp() + SCDimen.radiusLarger)
                                    .background(
                                        brush = Brush.verticalGradient(
                                            listOf(
                                                Color.Transparent,
                                                Color.Black.copy(alpha = 0.2f)
                                            )
                                        ),
                                        shape = RoundedCornerShape(
                                            topStart = SCDimen.radiusLarge,
                                            topEnd = SCDimen.radiusLarge
                                        )
                                    )
                            )

                            // Drawn after the scrim so it sits on top; its measured height sizes
                            // both the scrim and the spacer at the end of the scrolling column.
                            FooterSession(
                                Modifier.onGloballyPositioned { footerHeight.value = it.size.height },
                                state, onEvent
                            )
                        }
                    }
                }
            }
        }
    }
}
