/*
 * Renders the inbox as a back-button app bar over a white sheet with rounded top corners, listing
 * one row per message in the given state, or a no-items label when the list is empty. The screen
 * keeps no state of its own: it reads InboxContract.State and sends every user action out as an
 * InboxContract event through onEvent. Tapping a row sends MarkAsRead and then Navigate to the
 * detail, in that order. While state.initializing is true, the row texts are drawn with the
 * placeholder modifier.
 */
package com.lanvora.app.view.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.formatToDate
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.model.inbox.InboxMessage
import com.lanvora.app.view.inbox.viewModel.InboxContract
import com.lanvora.app.widget.placeholder
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

@Composable
fun InboxScreen(
    state: InboxContract.State,
    onEvent: (InboxContract.Event) -> Unit = {},
) {
    val localization = LocalLocalization.current

    SCAppBarLayout(
        title = localization.string(R.string.nav_notification),
        config = AppBarConfig(
            fullScreen = true,
            leftButtonType = ActionButtonType.Back,
            leftActions = remember(onEvent) { {
                // Back navigation is sent as an event, not done here. The lambda is remembered
                // with onEvent as its key, so a new one is built only when the handler changes,
                // not on every recomposition.
                onEvent(
                    InboxContract.Event.Navigate(InboxContract.Effect.Navigation.Back)
                )
            } }
        )
    ) {

        // Only the top corners are rounded, so the sheet's bottom edge stays square against the
        // white filler below it.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .background(Color.White, shape = RoundedCornerShape(
                    topStart = SCDimen.radiusLarger,
                    topEnd = SCDimen.radiusLarger,
                ))
        ) {

            // The content is wrapped in the light app theme, so the MaterialTheme colors and
            // typography read inside it, such as onPrimary for the empty label, come from that
            // theme.
            SCTheme(appTheme = SCTheme.Light) {

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .padding(top = SCDimen.radiusLarger)
                        .fillMaxSize()
                ) {

                    // An empty list shows a single label instead of rows, so the user never sees a
                    // blank sheet.
                    if (state.messages.isNotEmpty()) {

                        // map is used only to emit composables; the resulting list of Unit is
                        // thrown away. Each message adds one Item, and each Item ends with its own
                        // divider.
                        state.messages.map {
                            Item(it, state, onEvent)
                        }

                    } else {

                        Text(
                            text = localization.string(R.string.lbl_notification_no_item),
                            modifier = Modifier.padding(
                                horizontal = SCDimen.paddingLarge,
                                vertical = SCDimen.paddingExtraLarge),
                            color = MaterialTheme.colors.onPrimary,
                            style = MaterialTheme.typography.body1
                        )

                    }

                }

            }

        }

        // This white box takes the remaining weight below the sheet, so the area under a short
        // list is filled with white rather than the app bar background.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .background(Color.White)
        )

    }

}

/**
 * One inbox row: a full-width button with no elevation, square shape and zero padding, so it looks
 * like a flat list row rather than a raised button.
 */
@Composable
private fun Item(
    message: InboxMessage,
    state: InboxContract.State,
    onEvent: (InboxContract.Event) -> Unit = {}

) {

    val localization = LocalLocalization.current
    // Elevation is zero in the default, pressed and disabled states, so a row casts no shadow in
    // any state.
    val elevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
        disabledElevation = 0.dp
    )

    Button(
        onClick = {
            onEvent(
                InboxContract.Event.MarkAsRead(message.id)
            )
            onEvent(
                InboxContract.Event.Navigate(
                    InboxContract.Effect.Navigation.Detail(message)
                )
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp),
        elevation = elevation,
        shape = RoundedCornerShape(0.dp),
        contentPadding = PaddingValues(0.dp),
    ) {

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {

            // Unread marker: a 12dp bar shifted 6dp left, so only half of its rounded shape shows
            // at the row's start edge. A read message keeps the same bar but transparent, so the
            // text starts at the same position on read and unread rows.
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .width(12.dp)
                    .offset(x = (-6).dp)
                    .background(
                        color = if (!message.isRead) SCColor.green500 else Color.Transparent,
                        shape = RoundedCornerShape(12.dp),
                    )
            )

            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingText),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = SCDimen.paddingLarge, vertical = SCDimen.paddingLarger)
            ) {

                // A null time shows an empty string. While initializing, the text is drawn at half
                // width, so its placeholder looks like a short date line above the full-width
                // headline.
                Text(
                    text = message.time?.formatToDate(localization.locale) ?: "",
                    modifier = Modifier
                        .fillMaxWidth(fraction = if (state.initializing) 0.5f else 1f)
                        .placeholder(state.initializing),
                    color = SCColor.blue700,
                    style = MaterialTheme.typography.caption
                )

                Text(
                    text = localization.translate(message.headline),
                    modifier = Modifier
                        .fillMaxWidth()
                        .placeholder(state.initializing),
                    color = SCColor.black900,
                    style = MaterialTheme.typography.body2
                )

            }

            // The icon is decorative and has no content description, so screen readers skip it.
            Icon(
                painter = painterResource(id = R.drawable.icon_action),
                contentDescription = null,
                modifier = Modifier.padding(SCDimen.paddingMedium),
                tint = Color.Black,
            )

        }

    }

    // The divider follows every row, including the last one.
    Divider(color = SCColor.black300)

}
