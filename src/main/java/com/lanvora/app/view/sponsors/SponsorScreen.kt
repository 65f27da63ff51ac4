/*
 * Renders the sponsors page from state: an optional title sponsor and an optional list of sponsor
 * groups, each with its own headline and sponsor list, laid out in one scrolling column. All text
 * is translated through the current localization, and every action leaves as a SponsorContract
 * event.
 */
package com.lanvora.app.view.sponsors

import androidx.compose.foundation.clickable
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
import com.lanvora.app.view.sponsors.viewModel.SponsorContract
import com.lanvora.app.widget.SCGrid
import com.lanvora.app.widget.SCHtmlText
import com.lanvora.app.widget.SCImage
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar

/**
 * The title sponsor (image, heading, HTML body), then each sponsor group's heading and logos.
 * Tapping a logo sends Event.Detail with that sponsor; the back action is sent as a navigation
 * event.
 */
@Composable
fun SponsorScreen(
    state: SponsorContract.State,
    onEvent: (SponsorContract.Event) -> Unit = {},
) {
    val localization = LocalLocalization.current
    SCAppBar(
        title = localization.string(R.string.nav_sponsors),
        leftButton = ActionButtonType.Back,
        onLeftClick = { onEvent(SponsorContract.Event.Navigate(SponsorContract.Effect.Navigation.Back)) },
    ) {
        // Scroll comes before padding, so the padding scrolls with the content instead of staying
        // fixed at the edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(SCDimen.paddingLarge),
            verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
            horizontalAlignment = Alignment.Start,
        ) {
            // Title sponsor
            state.titleSponsor?.let { titleSponsor ->
                titleSponsor.image?.let { image ->
                    SCImage(modifier = Modifier.fillMaxWidth(), image = image)
                }
                // A null titleSponsor skips the image, heading and body together; a title sponsor
                // without an image still shows its heading and body.
                Text(
                    text = localization.translate(titleSponsor.headline),
                    color = SCColor.black900,
                    style = MaterialTheme.typography.h3,
                )
                // The body is HTML and gets no padding of its own; the column's padding and
                // spacing place it.
                SCHtmlText(text = localization.translate(titleSponsor.body))
            }

            // Sponsor groups, two logos a row
            state.sponsors?.forEach { group ->
                Text(
                    text = localization.translate(group.headline),
                    modifier = Modifier.padding(top = SCDimen.paddingLarge),
                    color = SCColor.black900,
                    style = MaterialTheme.typography.subtitle1,
                )
                // Two columns with fillRow set; each logo takes the weight SCGrid passes, and the
                // index argument is ignored. A null sponsors list shows no groups, and a group
                // whose sponsors are null gets an empty grid through orEmpty. A tap sends Detail
                // with that sponsor and leaves what happens next to the event handler.
                SCGrid(
                    columns = 2,
                    spacing = SCDimen.paddingMedium,
                    items = group.sponsors.orEmpty(),
                    fillRow = true,
                ) { _, sponsor, weight ->
                    SCImage(
                        modifier = Modifier
                            .weight(weight)
                            .clickable { onEvent(SponsorContract.Event.Detail(sponsor)) },
                        image = sponsor.image,
                    )
                }
            }
        }
    }
}
