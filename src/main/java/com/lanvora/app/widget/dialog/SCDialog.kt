/*
 * Shows a modal alert whose body stacks an optional centered title and message, a primary button
 * and an optional secondary button; the confirm slot is left empty so all buttons live in the text
 * slot. Visibility is kept in local remembered state, so after closing the composable draws
 * nothing until its call site leaves composition and returns. The callback receives true for the
 * primary button and false for the secondary button or a dismiss.
 */
package com.lanvora.app.widget.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.widget.SCPrimaryButton
import com.lanvora.app.widget.SCSecondaryButton

@Composable
fun SCDialog(
    title: String? = "",
    message: String? = "",
    cancelable: Boolean = false,
    positiveButton: String,
    negativeButton: String? = "",
    positiveEnabled: Boolean = true,
    autoDismiss: Boolean = true,
    onButtonClick: (positive: Boolean) -> Unit = {},
) {
    // Starts true for each new composition of this call; no parameter can reopen it once closed.
    var isOpen by remember {
        mutableStateOf(true)
    }

    // Returning here also removes the Spacer below, not only the dialog.
    if (!isOpen) return

    // This Spacer lands in the caller's layout, not inside the dialog window.
    Spacer(modifier = Modifier.height(SCDimen.paddingTiny))
    AlertDialog(
        // Back or a tap outside, while cancelable, closes it as the negative button does.
        onDismissRequest = {
            isOpen = false
            onButtonClick(false)
        },
        confirmButton = {},
        title = {
            if (!title.isNullOrEmpty()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = title,
                    style = MaterialTheme.typography.h3,
                    textAlign = TextAlign.Center
                )
            }
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(SCDimen.paddingSmall),
                horizontalAlignment = Alignment.Start
            ) {
                if (!message.isNullOrEmpty()) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = message,
                        textAlign= TextAlign.Center,
                        style = MaterialTheme.typography.body1
                    )
                    Spacer(modifier = Modifier.height(SCDimen.paddingTiny))
                }
                // With autoDismiss false the dialog stays open and the caller must react to
                // onButtonClick(true) itself.
                SCPrimaryButton(text = positiveButton, enabled = positiveEnabled) {
                    // The positive button only closes the dialog when autoDismiss is set
                    if (autoDismiss) {
                        isOpen = false
                    }
                    onButtonClick(true)
                }
                if (!negativeButton.isNullOrEmpty()) {
                    // The secondary button is forced into the light theme to match the white
                    // dialog background set below.
                    SCTheme(appTheme = SCTheme.Light) {
                        SCSecondaryButton(text = negativeButton) {
                            // Unlike the primary button, this one always closes the dialog before
                            // reporting.
                            isOpen = false
                            onButtonClick(false)
                        }
                    }
                }
            }
        },
        shape = RoundedCornerShape(SCDimen.radiusLarge),
        backgroundColor = Color.White,
        contentColor = Color.Black,
        properties = DialogProperties(
            dismissOnBackPress = cancelable,
            dismissOnClickOutside = cancelable
        )
    )
}
