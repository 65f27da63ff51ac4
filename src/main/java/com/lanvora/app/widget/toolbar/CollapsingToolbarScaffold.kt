package com.lanvora.app.widget.toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * A collapsing app bar over scrolling content (the subset of onebone's toolbar-compose that
 * SCAppBarLayout uses). The toolbar is as tall as its tallest child when expanded and as its
 * shortest child when collapsed; the content below it drives the collapse through nested scroll.
 */
enum class ScrollStrategy {
    /** Scrolling up collapses the toolbar before the content scrolls; scrolling down expands it
     * only once the content is back at its top. */
    ExitUntilCollapsed,
}

@Stable
class CollapsingToolbarState {
    internal var minHeight by mutableIntStateOf(0)
    internal var maxHeight by mutableIntStateOf(Int.MAX_VALUE)
    /**
     * Starts at infinity so the first clamp lands on maxHeight: the toolbar first appears fully
     * expanded.
     */
    private var floatHeight by mutableFloatStateOf(Float.POSITIVE_INFINITY)

    /** Current height in pixels, between the collapsed and the expanded height. */
    val height: Int
        get() = floatHeight.coerceIn(minHeight.toFloat(), maxHeight.toFloat()).roundToInt()

    /** 1 when fully expanded, 0 when fully collapsed. */
    val progress: Float
        get() = if (maxHeight <= minHeight) 1f
        else ((floatHeight.coerceIn(minHeight.toFloat(), maxHeight.toFloat()) - minHeight) / (maxHeight - minHeight))

    /** Grows (positive) or shrinks (negative) the toolbar by [delta] pixels; returns what it took. */
    fun dispatchRawDelta(delta: Float): Float {
        // The stored value is clamped first, so a height out of range (the initial infinity, or a
        // changed min or max) is not counted in what is returned.
        val old = floatHeight.coerceIn(minHeight.toFloat(), maxHeight.toFloat())
        val new = (old + delta).coerceIn(minHeight.toFloat(), maxHeight.toFloat())
        floatHeight = new
        // Example: height 150 in 100..200 with delta -80 gives 100 and returns -50; the other -30
        // is left for the content.
        return new - old
    }
}

@Stable
class CollapsingToolbarScaffoldState(val toolbarState: CollapsingToolbarState)

@Composable
fun rememberCollapsingToolbarScaffoldState(): CollapsingToolbarScaffoldState =
    remember { CollapsingToolbarScaffoldState(CollapsingToolbarState()) }

/**
 * Modifiers for the toolbar's children: [pin] keeps a child at the top, [road] moves it from
 * whenExpanded to whenCollapsed as the toolbar collapses. Unmarked children stay at the top.
 */
object CollapsingToolbarScopeInstance {
    fun Modifier.pin(): Modifier = this.then(PinData)

    fun Modifier.road(whenCollapsed: Alignment, whenExpanded: Alignment): Modifier =
        this.then(RoadData(whenCollapsed, whenExpanded))
}

private object PinData : ParentDataModifier {
    /**
     * Replaces any parent data already set, so a child carries either the pin or the road marker,
     * never both.
     */
    override fun Density.modifyParentData(parentData: Any?): Any = this@PinData
}

private data class RoadData(val whenCollapsed: Alignment, val whenExpanded: Alignment) : ParentDataModifier {
    /**
     * A data class, so two road modifiers with equal alignments compare equal.
     */
    override fun Density.modifyParentData(parentData: Any?): Any = this@RoadData
}

private class ExitUntilCollapsedConnection(val toolbarState: CollapsingToolbarState) : NestedScrollConnection {
    /**
     * Upward scroll (negative y) goes to the toolbar before the content, and the content gets only
     * what the toolbar did not take.
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        if (available.y < 0) Offset(0f, toolbarState.dispatchRawDelta(available.y)) else Offset.Zero

    /**
     * Downward scroll reaches the toolbar only after the content has used what it could, so the
     * toolbar expands once the content is at its top.
     */
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        if (available.y > 0) Offset(0f, toolbarState.dispatchRawDelta(available.y)) else Offset.Zero
}

@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier = Modifier,
    state: CollapsingToolbarScaffoldState,
    scrollStrategy: ScrollStrategy,
    toolbar: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val toolbarState = state.toolbarState
    // Rebuilt when the state changes, so the connection never writes to an old toolbar state.
    val connection = remember(toolbarState, scrollStrategy) { ExitUntilCollapsedConnection(toolbarState) }

    Layout(
        modifier = modifier.nestedScroll(connection),
        content = {
            CollapsingToolbar(toolbarState, toolbar)
            Box { content() }
        },
    ) { measurables, constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        // Index 0 is the toolbar and index 1 the body, in the order the content lambda emits them.
        val toolbarPlaceable = measurables[0].measure(loose)
        // The body is as tall as the space left under the collapsed toolbar.
        val bodyMaxHeight = if (constraints.hasBoundedHeight) {
            (constraints.maxHeight - toolbarState.minHeight).coerceAtLeast(0)
        } else {
            Constraints.Infinity
        }
        // Example: a max height of 800 with a collapsed toolbar of 56 gives the body at most 744.
        val bodyPlaceable = measurables[1].measure(loose.copy(maxHeight = bodyMaxHeight))

        val width = maxOf(toolbarPlaceable.width, bodyPlaceable.width)
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = (toolbarPlaceable.height + bodyPlaceable.height)
            .coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            // The body is placed first, so the toolbar draws over it where they overlap.
            bodyPlaceable.placeRelative(0, toolbarPlaceable.height)
            toolbarPlaceable.placeRelative(0, 0)
        }
    }
}

@Composable
private fun CollapsingToolbar(
    toolbarState: CollapsingToolbarState,
    content: @Composable () -> Unit,
) {
    Layout(modifier = Modifier.clipToBounds(), content = content) { measurables, constraints ->
        val placeables = measurables.map {
            // Unbounded height, so each child reports its natural height; those heights set the
            // collapse range.
            it.measure(constraints.copy(minWidth = 0, minHeight = 0, maxHeight = Constraints.Infinity))
        }
        // With no children, both heights are 0 and progress stays 1.
        toolbarState.minHeight = placeables.minOfOrNull { it.height } ?: 0
        toolbarState.maxHeight = placeables.maxOfOrNull { it.height } ?: 0

        val width = (placeables.maxOfOrNull { it.width } ?: 0)
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        // Uses the current collapse height rather than the tallest child; clipToBounds cuts off
        // whatever reaches below it.
        val height = toolbarState.height
        layout(width, height) {
            val progress = toolbarState.progress
            placeables.forEachIndexed { i, placeable ->
                val data = measurables[i].parentData
                if (data is RoadData) {
                    val size = IntSize(placeable.width, placeable.height)
                    val space = IntSize(width, height)
                    val collapsed = data.whenCollapsed.align(size, space, layoutDirection)
                    val expanded = data.whenExpanded.align(size, space, layoutDirection)
                    // Uses place, not placeRelative, because align already applied
                    // layoutDirection. Example: collapsed y 0, expanded y 100 and progress 0.25
                    // give y 25.
                    placeable.place(
                        IntOffset(
                            (collapsed.x + (expanded.x - collapsed.x) * progress).roundToInt(),
                            (collapsed.y + (expanded.y - collapsed.y) * progress).roundToInt(),
                        )
                    )
                } else {
                    // Pinned and unmarked children are both placed at the top start corner.
                    placeable.placeRelative(0, 0)
                }
            }
        }
    }
}
