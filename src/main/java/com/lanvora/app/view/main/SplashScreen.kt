/*
 * Shows a full-screen splash with one centred image and, on entering composition, sends InitApp
 * through the caller's event handler.
 */
package com.lanvora.app.view.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.lanvora.app.R
import com.lanvora.app.application.style.SCDimen
import com.lanvora.app.view.main.viewModel.AppContract

@Composable
fun SplashScreen(onEvent: (event: AppContract.Event) -> Unit = {}) {
    // Keying the effect on the constant true runs it once per entry into composition, so
    // recompositions do not resend InitApp; the default no-op onEvent lets the screen render
    // without any handler.
    LaunchedEffect(true) {
        onEvent(AppContract.Event.InitApp)
    }
    Box(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.image_marathon),
            contentDescription = null,
            modifier = Modifier.size(SCDimen.badgeExtraLarge)
        )
    }
}
