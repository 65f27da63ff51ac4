/*
 * Builds the content of a side navigation drawer: a close button followed by one row per
 * navigation entry chosen from the app state. SCNavigationDrawer emits no UI itself. It returns a
 * ColumnScope lambda that the caller runs inside its own drawer column. That lambda builds an
 * ordered list of NavItem values from state flags, pins the profile entry above a scrolling
 * LazyColumn holding the rest, and draws every entry through DrawerButton. Taps only reach the
 * outside as AppContract events passed to onEvent, so whoever supplies that callback performs the
 * navigation.
 */
package com.lanvora.app.widget.navigation

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.statusBarHeight
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.SCProfileImage

/**
 * Draws one full-width, flat, square-cornered white row that sends Navigate with the item's nav
 * target when tapped, and ends with a right arrow icon.
 */
@Composable
private fun DrawerButton(item: NavItem, state: AppContract.State, onEvent: (AppContract.Event) -> Unit = {}) {
    Button(
        onClick = { onEvent(AppContract.Event.Navigate(item.nav)) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
        ),
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.White,
            contentColor = Color.Black,
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = SCDimen.paddingSmaller,
                    vertical = SCDimen.paddingSmall,
                ),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Profile is the only item drawn differently; every other item shows its localized
            // title, weighted to fill the free width so the arrow stays at the far end.
            if (item != NavItem.Profile) {
                Text(
                    text = LocalLocalization.current.string(item.title),
                    modifier = Modifier
                        .weight(1f),
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.body1,
                )
            } else {
                SCProfileImage(
                    Modifier.size(SCDimen.imageLarger),
                    state.user.image,
                )
                // Nickname and runner title are stacked here, weighted so they take the space
                // between the avatar and the arrow.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = SCDimen.paddingMedium)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = LocalLocalization.current.translate(state.user.nickname),
                        style = MaterialTheme.typography.h3,
                    )
                    // The runner title is reached through a nullable marathon, so translate
                    // receives null when the user has no marathon.
                    Text(
                        text = LocalLocalization.current.translate(state.user.marathon?.runnerTitle),
                        style = MaterialTheme.typography.subtitle2,
                    )
                }
            }
            Icon(
                ImageVector.vectorResource(R.drawable.icon_arrow_right),
                null,
                modifier = Modifier.size(SCDimen.imageMedium),
            )
        }
    }
    // Placed outside the Button, so the line is drawn below each row in the parent layout,
    // including under the pinned profile row.
    Divider(color = SCColor.black100)
}

/**
 * The function returns a composable lambda instead of Unit, which the ComposableNaming lint check
 * flags for a capitalized name; the suppression keeps this name.
 */
@SuppressLint("ComposableNaming")
@Composable
fun SCNavigationDrawer(
    state: AppContract.State,
    onEvent: (AppContract.Event) -> Unit = {},
): @Composable ColumnScope.() -> Unit = {
    Spacer(modifier = Modifier.height(statusBarHeight()))

    SCTheme(SCTheme.Light) {
        // Closing is sent as a Navigate event carrying the CloseDrawer navigation effect, the same
        // path the entry rows use.
        IconButton(
            modifier = Modifier
                .offset(x = SCDimen.paddingSmaller)
                .clip(RoundedCornerShape(100))
                .padding(SCDimen.paddingMedium)
                .size(SCDimen.imageMedium),
            onClick = {
                onEvent(AppContract.Event.Navigate(AppContract.Effect.Navigation.CloseDrawer))
            },
            content = {
                Icon(
                    ImageVector.vectorResource(R.drawable.icon_x),
                    stringResource(R.string.nav_close_drawer),
                    tint = SCColor.black100,
                )
            }
        )
    }

    val buttons = mutableListOf<NavItem>()
    if (state.isLoggedIn) {
        // The order of the add calls is the display order. Example: logged in, showHistory true,
        // no certificate, no leaderboard gives Profile, Home, RunHistory, EventInfo, Sponsors,
        // Regulations, Settings.
        buttons.add(NavItem.Profile)
    }

    buttons.add(NavItem.Home)

    if (state.showHistory) {
        buttons.add(NavItem.RunHistory)
    }

    if (state.isLoggedIn && state.hasCert) {
        // MyCert needs both a logged-in user and a certificate; hasCert alone is not enough.
        buttons.add(NavItem.MyCert)
    }

    if (state.showLeaderboard) {
        buttons.add(NavItem.Leaderboard)
    }

    buttons.add(NavItem.EventInfo)
    buttons.add(NavItem.Sponsors)
    buttons.add(NavItem.Regulations)
    buttons.add(NavItem.Settings)

    SCTheme(SCTheme.Light) {
        // The profile entry stays pinned above the scrolling list
        val profile = buttons.find { it == NavItem.Profile }
        // Profile is in the list only when isLoggedIn is true, so logged-out users get no pinned
        // row.
        if (profile != null) {
            DrawerButton(profile, state, onEvent)
        }

        // weight(1f) gives the list the column height left after the status bar spacer, close
        // button and profile row, so only this part scrolls.
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
        ) {
            // Profile is filtered out because it is already drawn above; in the earlier example
            // this leaves six scrolling rows.
            items(buttons.filter { it != NavItem.Profile }) { item ->
                DrawerButton(item, state, onEvent)
            }
        }
    }
}
