/*
 * Renders the marathon summary's bottom action panel: a white column with rounded top corners that
 * holds at most one primary button, chosen by flags in the state. Clicks never navigate here; they
 * only send navigation events through onEvent, whose handler does the work.
 */
package com.lanvora.app.view.marathon.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import com.lanvora.app.widget.SCPrimaryButton

@Composable
fun FooterSession(modifier: Modifier = Modifier, state: MarathonSummaryContract.State, onEvent: (MarathonSummaryContract.Event) -> Unit = {}
) {
    val localization = LocalLocalization.current
    Column(
        modifier = modifier
            .background(
                color = Color.White,
                shape = RoundedCornerShape(SCDimen.radiusLarge, SCDimen.radiusLarge, 0.dp, 0.dp)
            )
            .padding(SCDimen.paddingLarge), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // historyEnabled is checked first, so when both flags are true only the history button
        // appears; when neither is true the panel stays empty apart from its padding.
        if (state.historyEnabled) {
            // One click sends two events in order, History and then Finish.
            SCPrimaryButton(text=localization.string(R.string.btn_view_history), onClick = {
                onEvent(MarathonSummaryContract.Event.Navigate(MarathonSummaryContract.Effect.Navigation.History))
                onEvent(MarathonSummaryContract.Event.Navigate(MarathonSummaryContract.Effect.Navigation.Finish))
            })
        } else if (state.submitEnabled) {
            // The submit button stays visible while state.loading is true but is disabled, using
            // the green disabled colours. Its click asks for the submit bottom sheet rather than
            // submitting directly.
            SCPrimaryButton(text = localization.string(R.string.btn_submit_run),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = SCColor.green700,
                    contentColor = Color.White,
                    disabledBackgroundColor = SCColor.green100,
                    disabledContentColor = SCColor.green50
                ),
                enabled = !state.loading,
                onClick = {
                    onEvent(MarathonSummaryContract.Event.Navigate(MarathonSummaryContract.Effect.Navigation.BottomSheet.Submit))
                })
        }
    }
}
