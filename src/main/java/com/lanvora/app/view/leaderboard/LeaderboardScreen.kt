/*
 * Renders a leaderboard as a set of ranking tables in tabs that can be swiped, with one page per
 * leaderboard in the contract state. LeaderboardScreen builds the page list through
 * getPageConfigs, wraps it in an app bar layout with a back action, and hands it to
 * LeaderboardPager. LeaderboardPager keeps the tab row and the horizontal pager in step through
 * one shared pager state. Each page runs RankingList, which turns a leaderboard's rankings into
 * headline, ranking and separator rows and reports through a callback whether its list is
 * scrolled; LeaderboardScreen holds that flag and passes it to the app bar as forceLight. While
 * state.initializing is set, ranking rows are drawn under placeholders.
 */
package com.lanvora.app.view.leaderboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.toTime
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.model.leaderboard.Leaderboard
import com.lanvora.app.model.leaderboard.Ranking
import com.lanvora.app.view.event.pager.PageConfig
import com.lanvora.app.view.leaderboard.viewModel.LeaderboardContract
import com.lanvora.app.widget.placeholder
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout
import kotlinx.coroutines.launch

/**
 * Stateless entry point: all data comes in through state, and user actions leave only through
 * onEvent, which here carries just the back navigation event. The default no-op onEvent lets the
 * screen be composed without a handler.
 */
@Composable
fun LeaderboardScreen(
    state: LeaderboardContract.State,
    onEvent: (LeaderboardContract.Event) -> Unit = {},
) {
    val localizationContext = LocalLocalization.current
    // Holds the last scrolled flag reported by whichever ranking list changed it most recently. It
    // starts false and feeds forceLight, so the app bar recomposes when a list leaves or returns
    // to its top.
    val updateThemeState = remember { mutableStateOf(false) }

    // Rebuilt on every recomposition of this screen, so the pages always reflect the current state
    // object.
    val pages = getPageConfigs(state) { updateThemeState.value = it }
    SCAppBarLayout(
        title = localizationContext.string(R.string.nav_leaderboard),
        config = AppBarConfig(
            fullScreen = true,
            leftButtonType = ActionButtonType.Back,
            leftActions = remember(onEvent) {
                {
                    // Keying remember on onEvent keeps the same lambda instance across
                    // recompositions and creates a new one only when a different handler is
                    // passed.
                    onEvent(
                        LeaderboardContract.Event.Navigate(
                            LeaderboardContract.Effect.Navigation.Back,
                        ),
                    )
                }
            },
        ),
        forceLight = updateThemeState.value,
        withBackground = true,
        // The pages hold lazy lists, which can't sit inside the layout's own vertical scroll.
        scrollable = false,
    ) {
        // White backdrop behind the tabs and pages, with only the top corners rounded by
        // radiusLarger.
        Box(
            modifier = Modifier
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        SCDimen.radiusLarger,
                        SCDimen.radiusLarger,
                        0.dp,
                        0.dp,
                    ),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The pager content is always drawn in the light theme, whatever theme the surrounding
            // layout uses.
            SCTheme(SCTheme.Light) {
                LeaderboardPager(pages)
            }
        }
    }
}

/**
 * Maps each leaderboard, in the state's order, to a page whose title is the translated leaderboard
 * name and whose content is a RankingList for it. A null leaderboards list gives no pages, which
 * leaves the pager with zero pages and an empty tab row. The function is composable because it
 * reads LocalLocalization.
 */
@Composable
fun getPageConfigs(
    state: LeaderboardContract.State,
    updateThemeState: (Boolean) -> Unit,
): List<PageConfig> {
    val localizationContext = LocalLocalization.current
    val pages = mutableListOf<PageConfig>()
    // Each screen lambda captures this state and this leaderboard; the pager invokes it later, not
    // this loop.
    state.leaderboards?.forEach { leaderboard ->
        pages.add(
            PageConfig(
                title = localizationContext.translate(leaderboard.name),
                screen = {
                    RankingList(state, leaderboard, updateThemeState)
                },
            ),
        )
    }
    return pages
}

/**
 * Builds the rows for one leaderboard and shows them in a LazyColumn. The rows come in this order:
 * one headline, then the in-range rankings, then a separator and the user's own entry, but only if
 * that entry is out of range. onScrolled is called only when the scrolled flag changes.
 */
@Composable
private fun RankingList(
    state: LeaderboardContract.State,
    leaderboard: Leaderboard,
    onScrolled: (Boolean) -> Unit,
) {
    val localizationContext = LocalLocalization.current
    // Not remembered, so the list is rebuilt on every recomposition and changes to the leaderboard
    // show up at once.
    val rankingListItems = mutableListOf<LeaderboardItem>()

    rankingListItems.add(
        LeaderboardItem.HeadlineItem(
            rankColumn = localizationContext.string(R.string.lbl_leader_board_rank),
            nameColumn = localizationContext.string(R.string.lbl_leader_board_name),
            timeColumn = localizationContext.string(R.string.lbl_leader_board_elapsed_time),
        ),
    )

    // Out-of-range entries are dropped first, and ranks are then numbered by position in what
    // remains rather than taken from the data. Example: entries [A, B out of range, C] give A the
    // rank "1" and C the rank "2". A null ranking list adds nothing, which leaves only the
    // headline.
    rankingListItems.addAll(
        leaderboard.ranking
            ?.filter { !it.outOfRange }
            ?.mapIndexed { index: Int, ranking: Ranking ->
                LeaderboardItem.RankingItem(
                    rank = (index + 1).toString(),
                    name = ranking.name.orEmpty(),
                    elapsedTime = ranking.time?.toTime().orEmpty(),
                    self = ranking.self,
                    outOfRange = false,
                )
            }.orEmpty(),
    )

    // Only the first entry that is both self and out of range is appended; other out-of-range
    // entries are not shown. Its rank is the fixed text "100+", not a number.
    leaderboard.ranking?.let { leaderboardRankings ->
        leaderboardRankings.firstOrNull { it.self && it.outOfRange }?.let { outOfRangeRanking ->
            rankingListItems.add(LeaderboardItem.SeparatorItem)
            rankingListItems.add(
                LeaderboardItem.RankingItem(
                    rank = "100+",
                    name = outOfRangeRanking.name.orEmpty(),
                    elapsedTime = outOfRangeRanking.time?.toTime().orEmpty(),
                    self = true,
                    outOfRange = true,
                ),
            )
        }
    }

    // Remembers the last value sent to onScrolled, so the callback fires only on a change and not
    // on every recomposition.
    var scrolled by remember { mutableStateOf(false) }
    // The check runs during composition and reads firstVisibleItemScrollOffset, the pixel offset
    // into the first visible item, so any change of that offset recomposes this function. Example:
    // an offset of 24 gives true and, if the last value was false, calls onScrolled(true); an
    // offset of 0 gives false.
    val listState = rememberLazyListState().apply {
        val newValue = firstVisibleItemScrollOffset != 0
        if (scrolled != newValue) {
            scrolled = newValue
            onScrolled(scrolled)
        }
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        state = listState,
    ) {
        // The index counts every row, the headline included, so index 0 is the headline and
        // indices 1 to 3 are the first three rows after it.
        itemsIndexed(rankingListItems) { index: Int, rankingItem: LeaderboardItem ->

            val isHeadlineItem = rankingItem is LeaderboardItem.HeadlineItem
            val isRankingItem = rankingItem is LeaderboardItem.RankingItem
            // The top-three icons are chosen by row position. The value -1 marks rows without an
            // icon; it never reaches painterResource because the image branch also requires an
            // index from 1 to 3.
            val rankIconResourceId = when (index) {
                1 -> R.drawable.ic_rank_top_1
                2 -> R.drawable.ic_rank_top_2
                3 -> R.drawable.ic_rank_top_3
                else -> -1
            }
            // The headline always gets paddingLarger on top. Because && binds tighter than ||,
            // vertical padding is paddingSmaller while initializing or for any non-headline row
            // outside indices 1 to 3, and 0 otherwise. Example: when not initializing, index 5
            // gets paddingSmaller, while index 2 and the headline get none.
            val itemHeightModifier = Modifier
                .padding(top = if (isHeadlineItem) SCDimen.paddingLarger else 0.dp)
                .padding(
                    horizontal = 0.dp,
                    vertical = if (state.initializing || !isHeadlineItem && index !in 1..3)
                        SCDimen.paddingSmaller
                    else
                        0.dp,
                )
            val contentPlaceholderRowModifier = Modifier
                .padding(SCDimen.paddingTiny)
            val baseFontWeight = FontWeight.SemiBold
            val baseTextStyle: TextStyle = MaterialTheme.typography.body1.copy(
                fontWeight = baseFontWeight,
            )
            val headlineTextStyle: TextStyle = MaterialTheme.typography.caption
            // The headline uses the caption style; every other row uses body1 in semibold.
            val rankTextStyle: TextStyle = if (isHeadlineItem) headlineTextStyle else baseTextStyle
            val isSelfRanking = rankingItem is LeaderboardItem.RankingItem &&
                    rankingItem.self
            // Rows that belong to the current user are drawn in blue700 in every column, including
            // the out-of-range "100+" row.
            val rankTextColor = if (isSelfRanking) SCColor.blue700 else SCColor.black900
            Row(
                modifier = contentPlaceholderRowModifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // weight(1f) makes this inner row take all the width left inside the outer row's
                // paddingTiny, so the column weights 0.2, 0.5 and 0.3 below split that width.
                Row(
                    modifier = Modifier.weight(1f).then(itemHeightModifier),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(SCDimen.paddingSmaller),
                ) {
                    // A separator row draws three black 3 dp dots, stacked vertically and centred,
                    // each with 2 dp padding, in place of text.
                    if (rankingItem is LeaderboardItem.SeparatorItem) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top,
                        ) {
                            repeat(3) {
                                Box(
                                    modifier = Modifier
                                        .padding(2.dp)
                                        .size(3.dp)
                                        .clip(CircleShape)
                                        .background(color = SCColor.black900),
                                )
                            }
                        }
                    } else {
                        // The rank icon replaces the rank text only for ranking rows at indices 1
                        // to 3, and only once loading has finished. While initializing, those rows
                        // show rank text under a placeholder.
                        if (!state.initializing && isRankingItem && index in 1..3) {
                            Column(
                                modifier = Modifier.weight(0.2f),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top,
                            ) {
                                Image(
                                    painter = painterResource(rankIconResourceId),
                                    contentDescription = null,
                                )
                            }
                        } else {
                            // Placeholders apply only to ranking rows while initializing; the
                            // headline text stays visible.
                            Text(
                                text = rankingItem.rankColumn,
                                modifier = Modifier.weight(0.2f)
                                    .fillMaxWidth()
                                    .align(Alignment.Top)
                                    .placeholder(state.initializing && isRankingItem),
                                color = rankTextColor,
                                textAlign = TextAlign.Center,
                                style = rankTextStyle,
                            )
                        }
                        // The name is centred vertically in rows at indices 1 to 3, which have a
                        // top-three icon slot, even while initializing; other rows align it to the
                        // top. Long names are cut at two lines with an ellipsis.
                        Text(
                            text = rankingItem.nameColumn,
                            modifier = Modifier.weight(0.5f)
                                .fillMaxWidth()
                                .align(if (rankIconResourceId != -1) Alignment.CenterVertically else Alignment.Top)
                                .placeholder(state.initializing && isRankingItem),
                            color = rankTextColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = rankTextStyle,
                        )
                        Text(
                            text = rankingItem.timeColumn,
                            modifier = Modifier.weight(0.3f)
                                .fillMaxWidth()
                                .placeholder(state.initializing && isRankingItem),
                            color = rankTextColor,
                            style = rankTextStyle,
                        )
                    }
                }
            }
        }

        // Adds one last lazy item with no content after all the rows.
        item { }
    }
}

/**
 * Shows one tab per page above a horizontal pager. Both read the same pagerState, so swiping
 * changes the selected tab and tapping a tab scrolls the pager.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun LeaderboardPager(
    pages: List<PageConfig>,
) {
    val scope = rememberCoroutineScope()
    // pageCount is taken from pages.size, and that count is what bounds the page indices used for
    // pages[page] below.
    val pagerState = rememberPagerState(pageCount = pages.size)

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // tabs
        TabRow(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        SCDimen.radiusLarger,
                        SCDimen.radiusLarger,
                        0.dp,
                        0.dp,
                    ),
                )
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        SCDimen.radiusLarger,
                        SCDimen.radiusLarger,
                        0.dp,
                        0.dp,
                    ),
                ),
            selectedTabIndex = pagerState.currentPage,
            indicator = { tabPositions: List<TabPosition> ->
                // Use the 'pagerTabIndicatorOffset()' modifier to animate the
                // indicator's position as the page changes
                TabRowDefaults.Indicator(
                    Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
                    color = SCColor.blue700,
                )
            },
        ) {
            // Add tabs
            pages.forEachIndexed { index, page ->
                val isSelected = pagerState.currentPage == index
                // The selected tab's title uses blue700 and subtitle1, the others black400 and
                // body1. Selection follows currentPage, not the click itself.
                Tab(
                    selected = isSelected,
                    onClick = {
                        scope.launch {
                            // animateScrollToPage suspends, so it runs in a coroutine from the
                            // composition's scope, which is cancelled when the pager leaves the
                            // composition.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    text = {
                        Text(
                            text = page.title,
                            color = if (isSelected) SCColor.blue700 else SCColor.black400,
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp,
                            style = if (isSelected) MaterialTheme.typography.subtitle1 else MaterialTheme.typography.body1,
                        )
                    },
                )
            }
        }

        // A page whose screen is null is shown empty.
        HorizontalPager(
            state = pagerState,
            verticalAlignment = Alignment.Top,
        ) { page: Int ->
            pages[page].screen?.invoke()
        }
    }
}
