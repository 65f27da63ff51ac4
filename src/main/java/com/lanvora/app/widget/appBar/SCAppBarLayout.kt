/*
 * Builds a screen from a collapsing toolbar scaffold and a content column below it. The toolbar
 * draws a pinned background bar, an optional SCAppBar built from AppBarConfig, and an optional
 * title whose font size moves between the h3 and h2 sizes as the scaffold's toolbar progress
 * changes. Two remembered states link the two halves. toolbarHeight, in pixels, comes from
 * SCAppBar through a callback; it sizes the bar when there is no title and is passed to
 * onScrollChanged. isScrolled is set from the content's scroll offset and switches the bar and
 * content background from blue700 to white, and the theme from TransparentDark to
 * TransparentLight.
 */
package com.lanvora.app.widget.appBar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.tormera.app_utils.extension.hasValue
import com.tormera.app_utils.extension.isTrue
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTextStyle
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.statusBarHeight
import com.lanvora.app.extension.toDp
import com.lanvora.app.widget.toolbar.CollapsingToolbarScaffold
import com.lanvora.app.widget.toolbar.CollapsingToolbarScopeInstance
import com.lanvora.app.widget.toolbar.ScrollStrategy
import com.lanvora.app.widget.toolbar.rememberCollapsingToolbarScaffoldState

/**
 * 앱바를 커스텀한 레이아웃을 제공하는 컴포넌트
 * @param modifier 스타일 modifier
 * @param title 앱바에 표시될 타이틀 기본적으로 [null]값을 갖고있으며 타이틀 대신 공간이 할당된다.
 * @param scrollable true일 경우 컨텐츠가 스크롤될 수 있다.
 * @param config [AppBarConfig]
 * @param onScrollChanged 스크롤 이벤트가 발생할 경우 호출되는 인터페이스
 * @attribute showSpacer 콘텐츠가 앱바에 겹쳐질 경우 아래의 바 크기만큼 스페이서를 추가해 하위에 배치
 * @attribute withBackground 콘텐츠가 배경에 함께 스크롤될 경우 사용 마지막에 선언한 컨텐츠에도 백그라운드 적용
 * @attribute forceLight true일 경우 배경을 흰색으로, 테마를 TransparentLight로 고정
 * @attribute content 컨텐츠
 *
 * Example
 * <pre>
 * SCAppBarLayout(
 *    title="My Page",
 *    scrollable = true,
 *    config = AppBarConfig(
 *          fullScreen = true,
 *          rightButtonType = RightButtonType.MOVE_NOTI ),
 *    onScrollChanged = { offset, toolbarHeight ->
 *    },
 *    withBackground = true,
 *    forceLight = false,
 * ) {
 *     Text(modifier = Modifier.fillMaxWidth(), text = "This is My page")
 *     MainItem(title = "Item1.")
 *     //...
 *     Box(Modifier.height(Spacing24))
 * }
 * </pre>
 */
@Composable
fun SCAppBarLayout(
    modifier: Modifier = Modifier,
    title: String? = null,
    scrollable: Boolean = true,
    config: AppBarConfig? = null, //AppBar를 표현하기 위한 각종 데이터
    onScrollChanged: (Int, Int) -> Unit = { _, _ -> }, //컨텐츠 영역이 스크롤 되었을 때 발생하는 메소드
    showSpacer: Boolean = false,//true일 경우 콘텐츠 영역이 앱바 영역만큼 하단에 공간을 가짐
    withBackground: Boolean = false, //true일 경우 컨텐츠 영역에도 배경 적용
    forceLight: Boolean = false, //statusBar에 표시되는 text 색상을 어둡게 고정할때
    content: @Composable ColumnScope.() -> Unit = {}
) {
    // Pixel height reported by SCAppBar's onHeightChanged; it stays 0 until the first report, and
    // the untitled bar falls back to toolBarTitleHeight until then.
    var toolbarHeight by remember { mutableStateOf(0) }
    // Written only inside the scrollable content branch; it drives modifierBackground and
    // appBarTheme on the next recomposition.
    var isScrolled by remember { mutableStateOf(false) }

    // Raw sp numbers, so they can be interpolated as floats; with progress 1 the title uses the h2
    // size, with 0 the h3 size, and with 0.5 the size halfway between them.
    val expandedTitleSize = SCTextStyle.typography.h2.fontSize.value
    val collapsedTitleSize = SCTextStyle.typography.h3.fontSize.value

    val scaffoldState = rememberCollapsingToolbarScaffoldState()

    // fullScreen 유무에 따른 SCAppBar의 값 변화
    var appBarHeight = if (config?.fullScreen.isTrue()) {
        // In full-screen mode the bar also covers the status bar, so its height adds the status
        // bar height.
        statusBarHeight() + SCDimen.toolBarHeight
    } else {
        SCDimen.toolBarHeight
    }
    // The title's top padding grows by the same status bar height so the text stays below it.
    val titleTopOffset = if (config?.fullScreen.isTrue()) {
        statusBarHeight() + SCDimen.paddingLarge
    } else {
        SCDimen.paddingLarge
    }

    // Without a title the bar is sized to the measured toolbar height instead of the value
    // computed above, so the background matches SCAppBar's real size.
    if (title == null) {
        appBarHeight = if (toolbarHeight > 0) {
            toolbarHeight.toDp()
        } else {
            SCDimen.toolBarTitleHeight
        }
    }
    // One modifier shared by the pinned bar and, with withBackground, the content column, so both
    // change colour together.
    val modifierBackground = Modifier.background(
        if (isScrolled || forceLight) Color.White else SCColor.blue700
    )
    //상태에 따른 SCAppBar theme 분기처리
    val appBarTheme = (if (!isScrolled && !forceLight) {
        SCTheme.TransparentDark
    } else {
        SCTheme.TransparentLight
    })

    // ExitUntilCollapsed lets the toolbar shrink while content scrolls, and the title font size
    // follows that progress.
    CollapsingToolbarScaffold(
        modifier = modifier
            .fillMaxSize(),
        state = scaffoldState,
        scrollStrategy = ScrollStrategy.ExitUntilCollapsed,
        toolbar = {
            val multiplier = scaffoldState.toolbarState.progress
            val titleFontSize = collapsedTitleSize + (expandedTitleSize - collapsedTitleSize) * multiplier

            if (withBackground) {
                // Only this branch applies the theme and the coloured barModifier; the other
                // branch gives the pinned bar no background from here.
                SCTheme(appBarTheme) {
                    ToolbarContainer(
                        modifier = modifier,
                        barModifier = modifierBackground,
                        barHeight = appBarHeight,
                        config = config,
                        toolbarHeight = {
                            //callback을 이용하여 toolbarHeight;값을 담음
                            toolbarHeight = it
                        },
                        title = title,
                        titleTopOffset = titleTopOffset,
                        titleLabelHeight = {},
                        titleFontSize.sp
                    )
                }
            } else {
                // The default empty barModifier leaves the pinned bar without a background, and no
                // SCTheme wrapper is applied.
                ToolbarContainer(
                    modifier = modifier,
                    barHeight = appBarHeight,
                    config = config,
                    toolbarHeight = {
                        //callback을 이용하여 toolbarHeight;값을 담음
                        toolbarHeight = it
                    },
                    title = title,
                    titleTopOffset = titleTopOffset,
                    titleLabelHeight = {},
                    fontSize = titleFontSize.sp
                )
            }
        },
        content = {
            val modifiers = if (scrollable) {
                // The scroll state exists only when scrollable is true, so in the other branch
                // isScrolled stays false and onScrollChanged is never called.
                val scrollState = rememberScrollState()
                // Reading scrollState.value during composition makes this block recompose on each
                // scroll change, so the callback gets the current offset and the latest pixel
                // toolbar height each time.
                onScrollChanged.invoke(scrollState.value, toolbarHeight)
                // Any nonzero offset counts as scrolled; for example, offset 1 already gives the
                // white background and the light theme.
                isScrolled = scrollState.value != 0

                Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .then(if (withBackground) modifierBackground else Modifier)
            } else {
                // Without verticalScroll the column is limited to the available height.
                Modifier
                    .fillMaxSize()
                    .then(if (withBackground) modifierBackground else Modifier)
            }

            Column(
                modifier = modifiers,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                content()
                if (showSpacer) {
                    // Adds empty space equal to the bar height at the end of the content, so the
                    // last items can move out from under the bar.
                    Box(Modifier.height(appBarHeight))
                }
            }
        }
    )
}


/**
 * Lays out a toolbar inside the collapsing scaffold: a pinned bar of fixed height, then SCAppBar
 * when config is given, then the title text; measured heights go back to the caller through
 * toolbarHeight and titleLabelHeight.
 */
@Composable
fun ToolbarContainer(
    modifier: Modifier = Modifier,
    barModifier: Modifier = Modifier,
    barHeight: Dp,
    config: AppBarConfig?,
    toolbarHeight: (Int) -> Unit,
    title: String?,
    titleTopOffset: Dp,
    titleLabelHeight: (Int) -> Unit,
    fontSize: TextUnit
) {
    // This scope supplies the pin and road modifiers used below.
    with(CollapsingToolbarScopeInstance) {
        // Pinned so the background bar keeps its full height while the rest of the toolbar
        // collapses.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(barHeight)
                .then(barModifier)
                .pin()
        )
        if (config != null) {
            // The app bar gets an empty title because the title is drawn separately below; its
            // height reports go straight to the caller's toolbarHeight.
            SCAppBar(
                title = "",
                onHeightChanged = toolbarHeight,
                statusBarInset = config.fullScreen,
                leftButton = config.leftButtonType,
                rightButton = config.rightButtonType,
                onLeftClick = config.leftActions,
                onRightClick = config.rightActions,
                content = config.content
            )
        }

        if (title != null) {
            // A title for which hasValue() is false gets alpha 0, so it keeps its layout space but
            // is not seen.
            Text(
                modifier = Modifier
                    .road(Alignment.Center, Alignment.BottomStart)
                    .padding(horizontal = SCDimen.paddingLarge)
                    .padding(top = titleTopOffset, bottom = SCDimen.paddingSmall)
                    .alpha(if (title.hasValue()) 1f else 0f)
                    .onGloballyPositioned {
                        // Reports the label height in pixels; SCAppBarLayout passes an empty
                        // lambda here.
                        titleLabelHeight(it.size.height)
                    },
                text = title,
                fontSize = fontSize,
                color = MaterialTheme.colors.onPrimary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.h3,
            )
        }
    }
}
