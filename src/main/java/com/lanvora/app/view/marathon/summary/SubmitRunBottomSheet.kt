/*
 * Shows a confirmation sheet before a marathon run is submitted, with a centered headline, a body
 * message chosen by the remaining attempt count, and confirm and cancel buttons. Both buttons
 * dismiss the sheet by popping the navigation back stack. Only confirm then sends the Submit event
 * through onEvent, so the caller must pass current state and handle that event.
 */
package com.lanvora.app.view.marathon.summary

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
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCSecondaryButton

@Composable
fun SubmitRunBottomSheet(
    navController: NavController,
    state: MarathonSummaryContract.State,
    onEvent: (MarathonSummaryContract.Event) -> Unit = {},
) {
    val localization = LocalLocalization.current

    Column(
        modifier = Modifier.padding(
            horizontal = SCDimen.paddingLarge,
            vertical = SCDimen.paddingLarger,
        ),
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = localization.string(R.string.lbl_summary_confirm_submit_headline),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h3,
        )
        // Any nonzero count, such as 2, is formatted into the body string; a negative value also
        // takes this branch, and only exactly 0 shows the all-attempts-used text.
        Text(
            text = if (state.remainedAttempt != 0) {
                localization.string(R.string.lbl_summary_confirm_submit_body, state.remainedAttempt)
            } else {
                localization.string(R.string.lbl_summary_confirm_submit_body_all_attempts_used)
            },
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = -SCDimen.paddingSmall),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
        SCPrimaryButton(
            text = localization.string(R.string.btn_confirm),
            onClick = {
                navController.popBackStack()
                onEvent(MarathonSummaryContract.Event.Submit)
            },
        )
        // Only the cancel button is drawn with the light theme.
        SCTheme(SCTheme.Light) {
            SCSecondaryButton(
                text = localization.string(R.string.btn_cancel),
                onClick = { navController.popBackStack() },
            )
        }
    }
}
