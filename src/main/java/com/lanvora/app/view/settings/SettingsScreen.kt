/*
 * Builds the settings screen in Jetpack Compose: an app bar with a back button wraps a column of
 * three section composables separated by divider bands. The back button sends a Navigate event
 * carrying the Back navigation effect through onEvent, and the same state and onEvent are handed
 * unchanged to every section. SettingItem builds one settings row as a flat, full-width white
 * button with an icon and headline at the start, a caller-supplied trailing composable at the end,
 * and a divider below.
 */
package com.lanvora.app.view.settings

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.settings.viewModel.SettingsContract
import com.lanvora.app.widget.SCIconText
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * Draws the action icon at the medium image size; the null content description means accessibility
 * services do not announce it.
 */
@Composable
fun ActionIcon() {
    Icon(
        modifier = Modifier.size(SCDimen.imageMedium),
        imageVector = ImageVector.vectorResource(R.drawable.icon_action),
        contentDescription = null,
    )
}

@Composable
fun SettingItem(
    @DrawableRes iconRes: Int? = null,
    headline: String,
    actionCompose: @Composable () -> Unit,
    onClick: (() -> Unit)? = null,
) {
    // A row with no onClick is disabled rather than clickable, and the disabled colors equal the
    // enabled ones, so both kinds of row look the same; zero elevation in every state and a square
    // shape keep it flat like a list row.
    Button(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp),
        enabled = onClick != null,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
        ),
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.White,
            contentColor = Color.Black,
            disabledBackgroundColor = Color.White,
            disabledContentColor = Color.Black,
        ),
        onClick = { onClick?.invoke() },
    ) {
        // SpaceBetween places the icon and headline at the start and the trailing composable at
        // the end of the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SCDimen.paddingTiny, vertical = SCDimen.paddingSmall),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SCIconText(
                text = headline,
                startIcon = iconRes,
                style = MaterialTheme.typography.body1,
            )
            actionCompose.invoke()
        }
    }
    // The divider is emitted after the Button, not inside it, so it lands as a sibling in the
    // caller's layout and every row ends with its own separator line.
    Divider(color = SCColor.black100)
}

@Composable
fun SettingsScreen(
    state: SettingsContract.State,
    onEvent: (SettingsContract.Event) -> Unit = { },
) {
    SCAppBarLayout(
        title = LocalLocalization.current.string(R.string.nav_settings),
        config = AppBarConfig(
            leftButtonType = ActionButtonType.Back,
            leftActions = {
                onEvent(SettingsContract.Event.Navigate(SettingsContract.Effect.Navigation.Back))
            },
        ),
    ) {
        // Offset shifts the drawn column up by paddingLarge without changing its measured size.
        Column(
            modifier = Modifier.offset(y = -SCDimen.paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ActionSession(state, onEvent)
            // A translucent band of paddingTiny thickness at 40% alpha, followed by a standard
            // line, forms the separator between sections; the same pair repeats before
            // InfoSession.
            Divider(
                thickness = SCDimen.paddingTiny,
                startIndent = 0.dp,
                color = SCColor.black100.copy(0.4f),
            )
            Divider(color = SCColor.black100)
            ContactSession(state, onEvent)
            Divider(
                thickness = SCDimen.paddingTiny,
                startIndent = 0.dp,
                color = SCColor.black100.copy(0.4f),
            )
            Divider(color = SCColor.black100)
            InfoSession(state, onEvent)
        }
    }
}
