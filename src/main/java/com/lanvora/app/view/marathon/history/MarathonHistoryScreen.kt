package com.lanvora.app.view.marathon.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import com.lanvora.app.R
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.extension.toDp
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.AppBarConfig
import com.lanvora.app.widget.appBar.SCAppBarLayout

/**
 * Run history on the blue background: the app bar with back, then StartRunSession while there are
 * no records, else HistorySession. The footer lies over the bottom when it has a button to offer;
 * its measured height (pixels, 0 until laid out) is kept clear below the content.
 */
@Composable
fun MarathonHistoryScreen(
    viewState: MarathonHistoryContract.State,
    onEventSent: (MarathonHistoryContract.Event) -> Unit = {},
) {
    val localization = LocalLocalization.current
    // Remembered across recompositions. Holds pixels, 0 until the footer is first laid out, so the
    // first frame reserves no space.
    val footerHeight = remember { mutableStateOf(0) }

    // BottomCenter places the footer at the bottom, on top of the content drawn before it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SCColor.blue700),
        contentAlignment = Alignment.BottomCenter
    ) {
        SCAppBarLayout(
            title = localization.string(R.string.nav_run_history),
            config = AppBarConfig(
                leftButtonType = ActionButtonType.Back,
                leftActions = {
                    onEventSent(MarathonHistoryContract.Event.Navigate(MarathonHistoryContract.Effect.Navigation.Back))
                }
            )
        ) {
            // A null list and an empty list both show the start-a-run content.
            if (viewState.records.isNullOrEmpty()) {
                StartRunSession(footerHeight.value.toDp())
            } else {
                HistorySession(footerHeight.value.toDp(), viewState, onEventSent)
            }
        }

        // Either flag alone is enough to show the footer.
        if (viewState.hasCertificate || viewState.shouldRemindAttempt) {
            FooterSession(
                Modifier.onGloballyPositioned { footerHeight.value = it.size.height },
                viewState, onEventSent
            )
        }
    }
}
