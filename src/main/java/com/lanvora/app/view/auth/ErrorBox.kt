/*
 * Renders an error message as a full-width panel with rounded corners and an error background,
 * holding an alert icon tinted in the error colour followed by the message text.
 */
package com.lanvora.app.view.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen

@Composable
fun ErrorBox(text: String) {
    // The Box draws the background and rounded shape, and the padding sits on the inner Row, so
    // the coloured area reaches the panel's edges while the content stays inset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = SCColor.errorBg,
                shape = RoundedCornerShape(SCDimen.radiusLarge)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // CenterVertically keeps the icon centred against the text's height when the message wraps
        // onto several lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(SCDimen.paddingLarge),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so accessibility services skip the icon and the message
            // is carried by the text alone.
            Icon(
                painter = painterResource(id = R.drawable.icon_alert),
                contentDescription = null,
                tint = SCColor.error
            )
            // weight(1f) gives the text only the width left after the icon, so long messages wrap
            // inside the panel instead of pushing past its edge.
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(start = SCDimen.paddingMedium),
                style = MaterialTheme.typography.body2,
                color = SCColor.error
            )
        }
    }
}
