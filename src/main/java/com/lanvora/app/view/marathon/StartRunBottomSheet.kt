/*
 * Shows a confirmation sheet for starting a run, with a centered headline and body text, then a
 * confirm button and a cancel button. Both buttons close the sheet by popping the navController
 * back stack, so the sheet is expected to be the current destination on that stack. Confirm also
 * calls onConfirm after the pop, while cancel only pops.
 */
package com.lanvora.app.view.marathon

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
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCSecondaryButton

@Composable
fun StartRunBottomSheet(navController: NavController, onConfirm: () -> Unit) {
    val localization = LocalLocalization.current

    // Items are stacked with paddingMedium between them and start-aligned. The two texts still
    // appear centered because they fill the width and center their own text.
    Column(
        modifier = Modifier.padding(horizontal = SCDimen.paddingLarger, vertical = SCDimen.paddingExtraLarge),
        verticalArrangement = Arrangement.spacedBy(SCDimen.paddingMedium),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = localization.string(R.string.lbl_home_start_headline),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h3
        )

        // The negative y offset draws the body paddingSmall closer to the headline than the column
        // spacing would. Offset moves only the drawing, so the layout slot and the gap below it
        // stay the same.
        Text(
            text = localization.string(R.string.lbl_home_start_body),
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = -SCDimen.paddingSmall),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )

        // Popping before onConfirm means any navigation started in onConfirm is made from a back
        // stack that no longer holds the sheet.
        SCPrimaryButton(
            text = localization.string(R.string.btn_confirm),
            onClick = { navController.popBackStack(); onConfirm() }
        )

        // Only the cancel button is wrapped in SCTheme.Light, so it takes that theme's values
        // instead of the surrounding ones.
        SCTheme(SCTheme.Light) {
            SCSecondaryButton(
                text = localization.string(R.string.btn_cancel),
                onClick = { navController.popBackStack() }
            )
        }
    }
}
