/*
 * Asks the user to confirm ending a virtual run, showing a centred headline and body text above
 * two buttons. Both buttons close the sheet by popping the nav back stack. Only the primary button
 * then sends MarathonContract.Event.FinishRun through onEvent, so choosing to keep running sends
 * no event.
 */
package com.lanvora.app.view.marathon.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCSecondaryButton

/**
 * onEvent defaults to a no-op, so a caller that omits it gets a finish button that only closes the
 * sheet.
 */
@Composable
fun FinishRunBottomSheet(
    navController: NavController,
    state: MarathonContract.State,
    onEvent: (MarathonContract.Event) -> Unit = {},
) {
    val localization = LocalLocalization.current
    with(MaterialTheme) {
        Column(
            modifier = Modifier.padding(horizontal = SCDimen.paddingLarge, vertical = SCDimen.paddingExtraLarge),
            verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SCDimen.paddingLarge),
                text = localization.string(R.string.alert_virtual_run_finish_run_headline),
                textAlign = TextAlign.Center,
                style = typography.h3
            )
            // The negative offset moves the body up by paddingSmall, pulling it closer to the
            // headline than the Column's paddingMedium spacing alone would. Offset moves only
            // where the text is drawn, so the layout space below it stays the same.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = - SCDimen.paddingSmall),
                text = localization.string(R.string.alert_virtual_run_finish_run_body),
                textAlign = TextAlign.Center,
                style = typography.body1
            )
            SCPrimaryButton(text = localization.string(R.string.btn_finish_run)) {
                // The pop is requested before FinishRun is dispatched, so the sheet is already
                // leaving the back stack when the event is handled.
                navController.popBackStack()
                onEvent(MarathonContract.Event.FinishRun)
            }
            // Only the secondary button is wrapped in the light SCTheme, so it takes its colours
            // from that theme while the primary button keeps the surrounding one.
            SCTheme(appTheme = SCTheme.Light) {
                SCSecondaryButton(text = localization.string(R.string.btn_keep_running)) {
                    navController.popBackStack()
                }
            }
        }
    }
}
