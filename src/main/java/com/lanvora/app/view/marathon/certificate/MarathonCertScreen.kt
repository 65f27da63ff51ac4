/*
 * Renders the certificate screen: an app bar with back and share buttons, a centered title and
 * body text, and the certificate image. Coil loads the image from state.cert, and a placeholder
 * shows while state.loading is true. Tapping the image or its full-screen icon asks for the
 * preview, but only once state.cert is non-null. The screen keeps no state of its own: everything
 * comes in through the passed State, and every user action goes out through onEvent.
 */
package com.lanvora.app.view.marathon.certificate

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import coil.compose.rememberImagePainter
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.application.style.SCIcon
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertContract
import com.lanvora.app.widget.placeholder
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * onEvent defaults to a no-op, so the screen can be rendered, for example in a preview, without
 * wiring any events.
 */
@Composable
fun MarathonCertScreen(
    state: MarathonCertContract.State,
    onEvent: (MarathonCertContract.Event) -> Unit = {},
) {
    // Read once per composition and reused for the app bar title and both texts below.
    val localization = LocalLocalization.current
    // The right button maps to ShareCert and the left to a Back navigation event; this screen only
    // forwards them and performs neither itself.
    SCAppBarLayout(
        title = localization.string(R.string.nav_my_cert),
        config = AppBarConfig(
            rightButtonType = ActionButtonType.Share,
            leftButtonType = ActionButtonType.Back,
            rightActions = { onEvent(MarathonCertContract.Event.ShareCert) },
            leftActions = { onEvent(MarathonCertContract.Event.Navigate(MarathonCertContract.Effect.Navigation.Back)) },
        ),
        withBackground = true,
    ) {
        // The background comes before the padding, so the white sheet with rounded top corners
        // covers the whole area while the content is inset inside it.
        Column(
            Modifier
                .background(
                    Color.White, RoundedCornerShape(
                        topStart = SCDimen.radiusLarger,
                        topEnd = SCDimen.radiusLarger
                    )
                )
                .padding(horizontal = SCDimen.paddingLarge, vertical = SCDimen.paddingExtraLarge)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                localization.string(R.string.lbl_cert_title),
                modifier = Modifier
                    .fillMaxWidth()
                    ,
                color = SCColor.black900,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h3
                )
            Text(
                localization.string(R.string.lbl_cert_body),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = SCDimen.paddingSmaller),
                color = SCColor.black900,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )

            // The Box takes the image's size, so the icon aligned BottomEnd sits over the image's
            // lower right corner.
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Width is 70% of the column's inner width, and the height follows the 0.71
                // width-to-height ratio; for example, 280 wide gives about 394 tall. The top
                // padding is applied first, so the grey rounded background, clip and click area
                // all exclude it. Clipping before clickable keeps the ripple inside the rounded
                // corners.
                Image(
                    painter = rememberImagePainter(
                        data = state.cert,
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = SCDimen.paddingLarger)
                        .fillMaxWidth(0.7f)
                        .aspectRatio(0.71f, true)
                        .background(
                            SCColor.black100,
                            RoundedCornerShape(SCDimen.radiusLarge)
                        )
                        .clip(RoundedCornerShape(SCDimen.radiusLarge))
                        .clickable {
                            // Without this check, a tap on the empty or still-loading frame would
                            // open a preview with nothing to show.
                            if (state.cert != null) {
                                onEvent(MarathonCertContract.Event.Navigate(MarathonCertContract.Effect.Navigation.ToCertPreview))
                            }
                        }
                        .placeholder(state.loading),
                    contentScale = ContentScale.FillWidth,
                )
                // Repeats the image's null check, so both ways into the preview behave the same.
                IconButton(
                    onClick = {
                        if (state.cert != null) {
                            onEvent(MarathonCertContract.Event.Navigate(MarathonCertContract.Effect.Navigation.ToCertPreview))
                        }
                    },
                    modifier = Modifier.align(Alignment.BottomEnd),
                ) {
                    SCIcon.FullScreen(color = SCColor.black700)
                }
            }
            // With weight(1f), this filler takes whatever height is left after the texts and
            // image, so the white surface reaches the bottom.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .background(Color.White)
            )
        }
    }
}
