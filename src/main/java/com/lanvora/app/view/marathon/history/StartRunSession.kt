/*
 * Shows the empty-history content of the run-history screen: a subtitle text followed by a
 * full-width, cropped background image. The image's bottom spacing grows with the caller's
 * bottomPadding. Both elements are emitted without a container of their own, so the calling layout
 * decides how they are stacked.
 */
package com.lanvora.app.view.marathon.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string

// 个人记录界面：没有参加过马拉松的内容
@Composable
fun StartRunSession(
    bottomPadding: Dp,
) {
    // The negative y offset draws the text paddingLarge higher without changing the space it takes
    // in layout, so it can overlap content above it.
    Text(
        text = LocalLocalization.current.string(R.string.lbl_run_history_subtitle_no_history),
        modifier = Modifier
            .padding(horizontal = SCDimen.paddingLarge)
            .offset(y = -SCDimen.paddingLarge),
        color = MaterialTheme.colors.onPrimary,
    )
    // Crop fills the full width and trims any overflow; the bottom padding scales as 1.5 times
    // bottomPadding.
    Image(
        painter = painterResource(R.mipmap.image_history_bg),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 1.5f * bottomPadding),
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop
    )
}
