/*
 * Shows a titled, scrollable page of localized HTML text under the app bar. The caller supplies
 * the headline and the translations; back taps go back to the caller through onEvent.
 */
package com.lanvora.app.view.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tormera.api_utils.model.Translation
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.translate
import com.lanvora.app.view.settings.viewModel.SettingsContract
import com.lanvora.app.widget.SCHtmlText
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar

@Composable
fun SettingsInfoScreen(headline: String, text: List<Translation>, onEvent: (SettingsContract.Event) -> Unit = {}) {
    // The localization comes from the composition local, so this screen follows whatever
    // localization the surrounding tree provides.
    val localization = LocalLocalization.current
    // The back button does not navigate by itself: it sends a Navigate(Back) event, and with the
    // default empty onEvent a tap does nothing.
    SCAppBar(
        title = headline,
        leftButton = ActionButtonType.Back,
        onLeftClick = { onEvent(SettingsContract.Event.Navigate(SettingsContract.Effect.Navigation.Back)) },
    ) {
        // Scrolling keeps long text reachable, and rememberScrollState holds the position across
        // recompositions.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            SCHtmlText(
                modifier = Modifier.padding(SCDimen.paddingLarge),
                text = localization.translate(text),
                fontRes = R.font.proxima_nova_regular
            )
        }
    }
}
