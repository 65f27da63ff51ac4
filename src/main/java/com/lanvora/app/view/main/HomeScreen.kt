/*
 * Builds the home screen as a top-aligned column: first a box where the header is drawn over a
 * faded background image, then the banner and footer sections, all sharing one state and event
 * callback.
 */
package com.lanvora.app.view.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.view.main.viewModel.AppContract

@Composable
fun HomeScreen(
    state: AppContract.State,
    onEvent: (AppContract.Event) -> Unit = { },
) = Column(
    modifier = Modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // Later children draw on top, so the header covers the image; both align to the box's bottom
    // center.
    Box(contentAlignment = Alignment.BottomCenter) {
        // Decorative: null content description, faded to 0.4 alpha and nudged down by paddingSmall
        // without changing layout size.
        Image(
            painter = painterResource(id = R.drawable.background_bubbles),
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = SCDimen.paddingExtraLarge)
                .alpha(
                    0.4f
                )
                .offset(y = SCDimen.paddingSmall)
        )

        HeaderSession(
            state = state,
            onEvent = onEvent
        )
    }

    BannerSession(
        state = state,
        onEvent = onEvent
    )

    FooterSession(
        state = state,
        onEvent = onEvent
    )
}
