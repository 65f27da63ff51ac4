/*
 * Renders the bottom action panel of the run-history screen as a white column with rounded top
 * corners, holding one primary button. The button's label, trailing arrow and click event are all
 * derived from the contract State. Clicks are reported as Navigate events through onEvent, which
 * by default does nothing.
 */
package com.lanvora.app.view.marathon.history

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

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract
import com.lanvora.app.widget.SCPrimaryButton

// 个人记录界面底部提醒内容
@Composable
fun FooterSession(modifier: Modifier = Modifier, state: MarathonHistoryContract.State, onEvent: (MarathonHistoryContract.Event) -> Unit = {}) {
    val localization = LocalLocalization.current
    // Certificate takes precedence, so when hasCertificate and shouldRemindAttempt are both true
    // the label is the view-certificate string. When neither flag is true the label is an empty
    // string.
    val btnLabel =
        when {
            state.hasCertificate -> {
                localization.string(R.string.btn_view_cert)
            }
            state.shouldRemindAttempt -> {
                localization.string(R.string.btn_start_running)
            }
            else -> {
                ""
            }
        }

    Column(
        modifier =
            modifier
                .background(Color.White, RoundedCornerShape(topStart = SCDimen.radiusLarge, topEnd = SCDimen.radiusLarge))
                .padding(SCDimen.paddingLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The arrow icon depends only on shouldRemindAttempt, so with both flags set the
        // certificate label is shown beside an arrow.
        SCPrimaryButton(
            text = btnLabel,
            loading = state.loading,
            colors = ButtonDefaults.buttonColors(SCColor.green700, Color.White, SCColor.green100, SCColor.green50),
            trailingIcon = if (state.shouldRemindAttempt) R.drawable.icon_arrow_right else null,
            onClick = {
                when {
                    // The flags are checked in the same order as btnLabel, so the click matches
                    // the label; with neither flag set, a click sends no event.
                    state.hasCertificate -> onEvent(
                        MarathonHistoryContract.Event.Navigate(MarathonHistoryContract.Effect.Navigation.ToCertificate)
                    )
                    state.shouldRemindAttempt -> onEvent(
                        MarathonHistoryContract.Event.Navigate(MarathonHistoryContract.Effect.Navigation.BottomSheet.StartRun)
                    )
                }
            },
        )
    }
}
