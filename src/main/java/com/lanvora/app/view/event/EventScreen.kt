/*
 * Builds the event info screen from two nullable AppContent values in state. Each value becomes a
 * page of LeaderboardPager, and EventPage renders one, translating its headline and body through
 * the current localization.
 */
package com.lanvora.app.view.event

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.model.home.AppContent
import com.lanvora.app.view.event.pager.PageConfig
import com.lanvora.app.view.event.viewModel.EventContract
import com.lanvora.app.view.leaderboard.LeaderboardPager
import com.lanvora.app.widget.SCHtmlText
import com.lanvora.app.widget.SCImage
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar

/**
 * Event info: one tab about the event and one about the organizer, each titled by its content's
 * heading. The back action is sent to onEvent as a navigation event.
 */
@Composable
fun EventScreen(
    state: EventContract.State,
    onEvent: (EventContract.Event) -> Unit = {},
) {
    val localization = LocalLocalization.current
    // Back does not navigate here; it emits Navigate(Back) for the caller to act on.
    SCAppBar(
        title = localization.string(R.string.nav_event_info),
        leftButton = ActionButtonType.Back,
        onLeftClick = { onEvent(EventContract.Event.Navigate(EventContract.Effect.Navigation.Back)) },
    ) {
        // The page order is fixed: aboutTheEvent first, then organizer. A null entry still yields
        // a page, and its title and body are translated from null.
        LeaderboardPager(
            listOf(state.aboutTheEvent, state.organizer).map { content ->
                PageConfig(
                    title = localization.translate(content?.headline),
                    screen = { EventPage(content) },
                )
            }
        )
    }
}

/**
 * One tab: the content's image when it has one, its heading and its HTML body, scrolling when
 * longer than the screen.
 */
@Composable
private fun EventPage(content: AppContent?) {
    val localization = LocalLocalization.current
    // The whole page scrolls, image included, because the scroll state sits on the column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
        horizontalAlignment = Alignment.Start,
    ) {
        // With no content or no image, the column starts with the heading.
        content?.image?.let { image ->
            SCImage(modifier = Modifier.fillMaxWidth(), image = image)
        }
        // Heading and body get the large padding on the sides, while the image above spans the
        // full width.
        Text(
            text = localization.translate(content?.headline),
            modifier = Modifier.padding(start = SCDimen.paddingLarge, top = SCDimen.paddingLarge, end = SCDimen.paddingLarge),
            color = SCColor.black900,
            style = MaterialTheme.typography.h3,
        )
        // The body is HTML, so it goes through SCHtmlText rather than Text; it has no top padding
        // because the column's spacing separates it from the heading.
        SCHtmlText(
            modifier = Modifier.padding(horizontal = SCDimen.paddingLarge),
            text = localization.translate(content?.body),
        )
    }
}
