/*
 * Shows the marathon certificate full-screen on a black background, inside an app bar whose close
 * button sends a back-navigation event through onEvent. The state supplies the certificate, which
 * SCZoomableImage draws so it can be zoomed.
 */
package com.lanvora.app.view.marathon.certificate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertContract
import com.lanvora.app.widget.SCZoomableImage
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

@Composable
fun MarathonCertPreviewScreen(state: MarathonCertContract.State, onEvent: (MarathonCertContract.Event) -> Unit = {}) {
    Box(modifier = Modifier
        .background(SCColor.black900)
        .fillMaxSize()) {

            SCAppBarLayout(
                config = AppBarConfig(
                    leftButtonType = ActionButtonType.Close,
                    leftActions = {
                        onEvent.invoke(MarathonCertContract.Event.Navigate(MarathonCertContract.Effect.Navigation.Back))
                    }
            )) {

                // While cert is null the app bar's content is left empty, with no placeholder.
                state.cert?.let {
                    SCZoomableImage(it)
                }


        }
    }
}
