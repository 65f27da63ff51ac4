/*
 * Renders MainScreen inside the transparent dark theme once for each state that HomeScreenParams
 * supplies.
 */
package com.lanvora.app.view.main.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.MainScreen
import com.lanvora.app.view.main.viewModel.AppContract

@Composable
fun HomeScreenPreview(@PreviewParameter(HomeScreenParams::class) state: AppContract.State) {
    SCTheme(SCTheme.TransparentDark) {
        MainScreen(state)
    }
}
