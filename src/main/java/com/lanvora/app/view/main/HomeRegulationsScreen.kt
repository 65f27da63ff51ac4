/*
 * Shows the regulations as a full screen under an app bar titled with the localized regulations
 * label. The body is the translated state.regulations drawn by SCHtmlText in a vertically
 * scrolling column. The bar's back button sends a Navigate event carrying the Back navigation
 * effect through onEvent, and the caller acts on it.
 */
package com.lanvora.app.view.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.SCHtmlText
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar

@Composable
fun HomeRegulationsScreen(
    state: AppContract.State,
    onEvent: (AppContract.Event) -> Unit = {}
) {
    // region Variables

    // Contexts
    val localization = LocalLocalization.current

    // endregion Variables

    // region Layouts

    SCAppBar(
        title = localization.string(R.string.nav_regulations),
        leftButton = ActionButtonType.Back,
        onLeftClick = { onEvent(AppContract.Event.Navigate(AppContract.Effect.Navigation.Back)) }
    ) {
        // fillMaxSize with verticalScroll lets regulations longer than the screen be scrolled.
        // rememberScrollState keeps the scroll offset across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The paddingLarge padding sits on every side inside the scrolling column, so it
            // scrolls along with the text. The regular font resource is passed for the HTML body.
            SCHtmlText(
                modifier = Modifier.padding(SCDimen.paddingLarge),
                text = localization.translate(state.regulations),
                fontRes = R.font.proxima_nova_regular
            )
        }
    }

    // endregion Layouts
}
