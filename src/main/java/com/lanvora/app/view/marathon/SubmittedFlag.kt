/*
 * Draws a white "submitted" label on a green flag with a V-shaped notch in its left edge. The
 * green background is a GenericShape drawn around the Text's measured size. The padding applied
 * after the background lies inside that shape, and the wider start padding keeps the text clear of
 * the notch. The caller's modifier goes on the outer Box, which pins the flag to its top start.
 */
package com.lanvora.app.view.marathon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string

@Composable
fun SubmittedFlag(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = LocalLocalization.current.string(R.string.lbl_submitted),
            color = Color.White,
            style = MaterialTheme.typography.subtitle1,
            textAlign = TextAlign.End,
            modifier = Modifier
                // Flag shape: a rectangle with a V-shaped notch cut into its left edge
                .background(SCColor.green500, GenericShape { size, _ ->
                    lineTo(size.width, 0f)
                    // The path starts implicitly at (0, 0), the top-left corner, so the first
                    // lineTo traces the top edge.
                    lineTo(size.width, size.height)
                    lineTo(0f, size.height)
                    // This is the notch tip, at half height. Its x is the dp number used directly
                    // as pixels, with no density conversion; for example, a value of 16 puts the
                    // tip 24 px in.
                    lineTo(SCDimen.paddingLarge.value * 1.5f, size.height / 2)
                    // This returns to the top-left corner and closes the five-point outline.
                    lineTo(0f, 0f)
                })
                .padding(start = SCDimen.paddingLarger, top = SCDimen.paddingSmaller, end = SCDimen.paddingSmall, bottom = SCDimen.paddingSmaller)
        )
    }
}
