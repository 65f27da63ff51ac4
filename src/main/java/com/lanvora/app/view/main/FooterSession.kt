/*
 * Builds a footer column from AppContract.State, stacking an optional leaderboard button (or a
 * spacer), then a headline, an HTML body, a remote image and a remark. The composable keeps no
 * state of its own: it reads the given state and reports button taps only through onEvent, so the
 * caller owns both the state and the navigation. The headline, body and remark go through
 * localization.translate before display, while the image value is used as given.
 */
package com.lanvora.app.view.main

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.tormera.app_utils.extension.hasContent
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.localization.translate
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.SCHtmlText
import com.lanvora.app.widget.SCPrimaryButton

/**
 * onEvent defaults to a no-op, so if a caller omits it, the leaderboard button still shows but its
 * taps do nothing.
 */
@Composable
fun FooterSession(
        state : AppContract.State,
        onEvent : (event: AppContract.Event) -> Unit = {}
) {
    val localization = LocalLocalization.current
    // spacedBy puts a paddingLarger gap between each pair of children that are actually emitted,
    // so skipped blocks leave no extra gaps.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(space = SCDimen.paddingLarger),
        horizontalAlignment = Alignment.Start
    ) {
        if (state.showLeaderboard) {
            // Only the button is wrapped in the light theme, and its colors are still set
            // explicitly to a white background with blue700 content.
            SCTheme(SCTheme.Light) {
                SCPrimaryButton(
                    modifier = Modifier.padding(SCDimen.paddingLarger),
                    text = localization.string(R.string.nav_leaderboard),
                    cornerRadius = SCDimen.radiusLarge,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = SCColor.blue700
                    ),
                    onClick = { onEvent(AppContract.Event.Navigate(AppContract.Effect.Navigation.ToLeaderboard)) })
            }
        } else {
            // With no button, this spacer holds a gap at the top, so the headline does not sit
            // flush against the top of the column.
            Spacer(modifier = Modifier.height(SCDimen.paddingLarger))
        }
        // Translation runs first and the check applies to the translated text, so the Text is
        // emitted only when hasContent returns non-null.
        localization.translate(state.headline).hasContent()?.also { headline ->
            Text(
                text = headline,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = SCDimen.paddingLarger, top = SCDimen.paddingLarge, end = SCDimen.paddingLarger, bottom = 0.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h3
            )
        }
        localization.translate(state.body).hasContent()?.also { body ->
            SCHtmlText(text = body, modifier = Modifier.fillMaxWidth().padding(start = SCDimen.paddingLarger, top = SCDimen.paddingText, end = SCDimen.paddingLarger),
                textAlign = TextAlign.Center)
        }
        // Each recomposition passes the current imageUrl to update, so the ImageView built once in
        // factory loads a changed URL instead of being recreated.
        state.image.hasContent()?.also { imageUrl ->
            AndroidView(modifier = Modifier
                .fillMaxSize()
                .background(color = SCColor.blue50),
                factory = { context ->
                    // on below line we are setting the layout
                    // for the image view to create an image view.
                    ImageView(context).apply {
                        // below line is to set the params for image view and its height and width
                        layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // on below line we are setting scale
                        // type for our image view to fit center.
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                }, update = { imageView ->
                    Glide.with(imageView).load(imageUrl).into(imageView)
                })
        }
        // The remark is drawn in white with the regular font, and unlike the other blocks it is
        // padded by paddingLarge on every side.
        localization.translate(state.remark).hasContent()?.also { remark ->
            SCHtmlText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = SCDimen.paddingLarge),
                text = remark,
                textColor = Color.White,
                textAlign = TextAlign.Center,
                fontRes = R.font.proxima_nova_regular)
        }
    }
}
