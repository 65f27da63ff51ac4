/*
 * Draws the marathon running screen as three stacked color panels: blue for the marathon name and
 * total distance, green for active and elapsed time, and black for current and average pace plus
 * camera and pause buttons. MarathonRunSession stacks three bottom-aligned boxes in one parent,
 * measures the green and black boxes after layout and stores derived heights in two remembered
 * state values. Those values size the blue and green panels, and all three panels stay hidden
 * until both values are non-zero, so a layout pass must finish before anything appears. Every
 * panel reads the same State, and only BlackSession sends events through onEvent.
 */
package com.lanvora.app.view.marathon.progress

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.tormera.ui_utils.extension.toDp
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.statusBarHeight
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract
import com.lanvora.app.widget.ActionButtonSize
import com.lanvora.app.widget.SCActionButton
import com.lanvora.app.widget.SCImageChooser
import com.lanvora.app.widget.map.SCDistanceText
import com.lanvora.app.widget.map.SCPaceText
import com.lanvora.app.widget.map.SCTimeText
import kotlin.math.abs

@Composable
fun MarathonRunSession(
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = { },
) {
    // Pixel height of the blue panel, written by the green box's position callback; it is zero
    // until the first layout, which keeps every panel hidden.
    var blueHeight by remember { mutableStateOf(0) }
    // Pixel offset of the black box's top plus an overlap margin, written by the black box's
    // callback; the green panel's height is this minus blueHeight.
    var greenHeight by remember { mutableStateOf(0) }

    // The outer box aligns every child to the bottom, so the boxes stack as full, 70% and 42% high
    // layers, each later one drawn over the earlier.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SCColor.blue700),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Blue Session
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.TopCenter
        ) {
            // Each layer slides in from one full height above once both heights are known; blue
            // takes 300 ms, green 200 ms and black 100 ms.
            AnimatedVisibility(
                visible = greenHeight != 0 && blueHeight != 0,
                enter = slideInVertically(
                    initialOffsetY = { -it },
                    animationSpec = tween(300)
                )
            ) {
                // blueHeight is a layout pixel count, converted through toDp before being wrapped
                // as Dp.
                val blueHeightDP: Dp = blueHeight.toDp<Float>().dp
                BlueSession(
                    height = blueHeightDP,
                    state = state,
                    onEvent = onEvent
                )
            }
        }

        // Green session
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.7f)
                .onGloballyPositioned { layoutCoordinates ->
                    val parentHeight = layoutCoordinates.parentLayoutCoordinates?.size?.height ?: 0
                    // parentHeight falls back to 0 when the box has no parent coordinates.
                    with(layoutCoordinates) {
                        // Space above the green box plus twice radiusLarge's value, so the blue
                        // panel reaches under the green panel's rounded top. Example: a 2000
                        // parent, a 1400 green box and a radius value of 24 give 600 + 48 = 648.
                        // Writing this state triggers the recomposition that reveals the panels.
                        blueHeight = (parentHeight - size.height + SCDimen.radiusLarge.value * 2).toInt()
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            AnimatedVisibility(
                visible = greenHeight != 0 && blueHeight != 0,
                enter = slideInVertically(
                    initialOffsetY = { -it },
                    animationSpec = tween(200)
                )
            ) {
                // The green content starts at the green box top. With a 2000 parent, 1400 green
                // box, 840 black box and radius value 24, greenHeight 1256 minus blueHeight 648
                // gives 608. It ends at 1208, which is 48 below the black box top at 1160.
                val greenHeightDP: Dp = (greenHeight - blueHeight).toDp<Float>().dp
                GreenSession(
                    height = greenHeightDP,
                    state = state,
                    onEvent = onEvent
                )
            }
        }

        // Black session
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.42f)
                .onGloballyPositioned { layoutCoordinates ->
                    val parentHeight = layoutCoordinates.parentLayoutCoordinates?.size?.height ?: 0
                    with(layoutCoordinates) {
                        // Space above the black box plus four times radiusLarge's value;
                        // subtracting blueHeight's two leaves the green panel overlapping the
                        // black one by twice the radius value.
                        greenHeight = (parentHeight - size.height + SCDimen.radiusLarge.value * 4).toInt()
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            AnimatedVisibility(
                visible = greenHeight != 0 && blueHeight != 0,
                enter = slideInVertically(
                    initialOffsetY = { -it },
                    animationSpec = tween(100)
                )
            ) {
                // The black panel fills its 42% box, so it needs no measured height.
                BlackSession(state = state, onEvent = onEvent)
            }
        }
    }
}

/**
 * Blue top panel of the given height: a faded wave image sits at its bottom, and a constraint
 * layout places the marathon name below the status bar and the total distance near the bottom.
 */
@Composable
fun BlueSession(
    height: Dp,
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = { },
) {
    val localization = LocalLocalization.current
    // The status bar height is added to the top padding and to the distance offsets, so the
    // content clears the bar.
    val statusBarHeight = statusBarHeight()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(SCColor.blue700),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The box aligns this faded wave image to its bottom, and the offset pushes it down by
        // paddingSmall.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(0.3F)
                .offset(y = SCDimen.paddingSmall),
            contentScale = ContentScale.FillWidth,
            painter = painterResource(R.drawable.background_waves_2),
            contentDescription = null
        )
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
        ) {
            // The three refs tie the name row, the distance value and the km label together.
            val (icon, distance, kmText) = createRefs()

            Row(
                modifier = Modifier
                    .padding(
                        horizontal = SCDimen.paddingMedium,
                        vertical = SCDimen.paddingLarger + statusBarHeight
                    )
                    .constrainAs(icon) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(painter = painterResource(R.drawable.icon_marathon), contentDescription = null, tint = Color.White)
                Text(
                    text = localization.translate(state.user?.marathon?.name),
                    style = MaterialTheme.typography.h3,
                    color = Color.White,
                    modifier = Modifier
                        .padding(start = SCDimen.paddingSmall)
                )
            }
            // Distance is anchored 16 dp above the bottom, then the offset moves it down by the
            // top padding minus radiusLarge. Offset only shifts placement, so the constraints
            // still see the unshifted position.
            SCDistanceText(
                modifier = Modifier
                    .constrainAs(distance) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom, 16.dp)
                    }
                    .offset(y = SCDimen.paddingLarger + statusBarHeight - SCDimen.radiusLarge),
                distance = state.totalDistance
            )
            // The km label is centered between distance's left and end edges, just above its top.
            // Because that constraint uses the unshifted distance, the label repeats the same
            // vertical offset, less paddingText.
            Text(
                text = localization.string(R.string.lbl_km_title),
                modifier = Modifier
                    .constrainAs(kmText) {
                        linkTo(distance.absoluteLeft, distance.end)
                        bottom.linkTo(distance.top, SCDimen.paddingText)
                    }
                    .offset(x = SCDimen.paddingSmall, y = SCDimen.paddingLarger + statusBarHeight - SCDimen.radiusLarge - SCDimen.paddingText),
                style = MaterialTheme.typography.body1,
                color = Color.White
            )
        }
    }
}

/**
 * Green middle panel with rounded top corners, showing active and elapsed time as label-value rows
 * centered in 80% of the width.
 */
@Composable
fun GreenSession(
    height: Dp,
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = { }
) {
    val localization = LocalLocalization.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(
                color = SCColor.green700,
                shape = RoundedCornerShape(
                    topStart = SCDimen.radiusLarge,
                    topEnd = SCDimen.radiusLarge
                )
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Faded mountain image, inset on each side by radiusLarge and aligned to the panel bottom.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(0.3F)
                .padding(horizontal = SCDimen.radiusLarge),
            contentScale = ContentScale.FillWidth,
            painter = painterResource(R.drawable.background_moutain_2),
            contentDescription = null
        )
        Column(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .height(height),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // SpaceBetween puts the label at the left edge and the time at the right.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = localization.string(R.string.lbl_active_time_title),
                    style = MaterialTheme.typography.subtitle2,
                    color = Color.White,
                )
                SCTimeText(time = state.activeTime)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = localization.string(R.string.lbl_elapsed_time_title),
                    style = MaterialTheme.typography.subtitle2,
                    color = Color.White,
                )
                // abs shows only the magnitude, so an elapsedTime of -90 displays the same as 90.
                SCTimeText(time = abs(state.elapsedTime))
            }
        }
    }
}

/**
 * Black bottom panel: the pace figures take the upper space, and the image-chooser row of camera
 * and pause buttons sits at the bottom.
 */
@Composable
fun BlackSession(
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = { }
) {
    val localization = LocalLocalization.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = SCColor.black900,
                shape = RoundedCornerShape(
                    topStart = SCDimen.radiusLarge,
                    topEnd = SCDimen.radiusLarge
                )
            )
            .padding(
                start = SCDimen.paddingLarge,
                top = SCDimen.paddingLarger,
                end = SCDimen.paddingLarge,
                bottom = SCDimen.paddingLarge,
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1F) gives this row all the height left after the button row is measured.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .weight(1F),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // scale shrinks only the drawing to 85% while the layout keeps the full size, so
                // the label below is pulled up by paddingSmaller.
                SCPaceText(
                    modifier = Modifier
                        .scale(0.85f),
                    pace = state.currentPace)
                Text(
                    text = localization.string(R.string.lbl_pace_title),
                    modifier = Modifier
                        .offset(y = -SCDimen.paddingSmaller),
                    style = MaterialTheme.typography.subtitle2,
                    color = Color.White
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Same layout as the current pace column, showing averagePace instead.
                SCPaceText(
                    modifier = Modifier
                        .scale(0.85f),
                    pace = state.averagePace
                )
                Text(
                    text = localization.string(R.string.lbl_avg_pace_title),
                    modifier = Modifier
                        .offset(y = -SCDimen.paddingSmaller),
                    style = MaterialTheme.typography.subtitle2,
                    color = Color.White
                )
            }
        }
        // The image chooser wraps the button row and forwards any chosen bitmap as a SavePhoto
        // event; its first argument is passed as false.
        SCImageChooser(
            false,
            onSelected = { bitmap -> onEvent(MarathonContract.Event.SavePhoto(bitmap)) }
        ) { chooserScope, chooserState ->
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                // Each click builds a camera action from the chooser's scope and state and invokes
                // it at once.
                SCActionButton(
                    iconRes = R.drawable.icon_camera,
                    size = ActionButtonSize.Medium,
                    onClick = {
                        BlackSessionCameraAction(chooserScope, chooserState)()
                    },
                    backgroundColor = SCColor.green700
                )
                // Each click builds a pause action around onEvent and invokes it at once.
                SCActionButton(
                    text = localization.string(R.string.btn_pause),
                    size = ActionButtonSize.Large,
                    iconRes = R.drawable.icon_pause,
                    onClick = {
                        BlackSessionPauseAction(onEvent)()
                    },
                    backgroundColor = SCColor.blue700
                )
            }
        }
    }
}
