/*
 * Shows one inbox message inside an app bar whose back button sends a Navigate(Back) event to the
 * caller's onEvent handler. Below the bar, a column stacks the message's formatted time, then its
 * translated headline, then its translated body. A null message still renders: the time falls back
 * to an empty string and translate is given null.
 */
package com.lanvora.app.view.inbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.extension.formatToDate
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.translate
import com.lanvora.app.model.inbox.InboxMessage
import com.lanvora.app.view.inbox.viewModel.InboxContract
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

@Composable
fun InboxDetailScreen(
    message: InboxMessage?,
    onEvent: (InboxContract.Event) -> Unit = {},
) {
    // The locale for date formatting and the translate calls both come from this composition
    // local, so the texts recompose when it changes.
    val localization = LocalLocalization.current

    // The back action lambda is remembered with onEvent as its key, so the same instance is reused
    // across recompositions until a different handler is passed in.
    SCAppBarLayout(
        config = AppBarConfig(
            true,
            leftButtonType = ActionButtonType.Back,
            leftActions = remember(onEvent) {
                { onEvent(InboxContract.Event.Navigate(InboxContract.Effect.Navigation.Back)) }
            },
        ),
    ) {
        // spacedBy puts paddingSmaller only between the three texts, while paddingLarge surrounds
        // the whole column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(SCDimen.paddingLarge),
            verticalArrangement = Arrangement.spacedBy(SCDimen.paddingSmaller),
        ) {
            // Time
            Text(
                text = message?.time?.formatToDate(localization.locale) ?: "",
                color = SCColor.blue700,
                style = MaterialTheme.typography.body1,
            )

            // Headline uses h3 and the body below uses body2, both in black900.
            Text(
                text = localization.translate(message?.headline),
                color = SCColor.black900,
                style = MaterialTheme.typography.h3,
            )

            Text(
                text = localization.translate(message?.body),
                color = SCColor.black900,
                style = MaterialTheme.typography.body2,
            )
        }
    }
}
