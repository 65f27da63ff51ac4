/*
 * Builds the main screen as a Material Scaffold with an app bar, a navigation drawer and the home
 * content, all drawn from the given state. User actions go out through onEvent. The menu button
 * opens the drawer, the inbox button asks for navigation to the inbox, and the inbox icon follows
 * state.hasUnreadMessages. The bar and drawer callbacks share one remembered scaffold state and
 * coroutine scope.
 */
package com.lanvora.app.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.lanvora.app.application.style.SCColor
import com.lanvora.app.view.main.HomeScreen
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.widget.appBar.ActionButtonType
import com.lanvora.app.widget.appBar.SCAppBar
import com.lanvora.app.widget.navigation.SCNavigationDrawer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MainScreen(state: AppContract.State, onEvent: (event: AppContract.Event) -> Unit = {}) {

    // Holds the drawer's open or closed state and keeps it across recompositions.
    val scaffoldState = rememberScaffoldState()
    // Drawer open and close are suspend calls, so the click callbacks launch them in this scope,
    // which is cancelled when MainScreen leaves composition.
    val scope: CoroutineScope = rememberCoroutineScope()

    Scaffold(
        modifier = Modifier
            .background(MaterialTheme.colors.background),
        scaffoldState = scaffoldState,
        topBar = {
            SCAppBar(
                leftButton = ActionButtonType.Menu,
                rightButton = if (state.hasUnreadMessages) ActionButtonType.InboxHasUnread else ActionButtonType.InboxAllRead,
                onLeftClick = {
                    scope.launch {
                        scaffoldState.drawerState.open()
                    }
                },
                onRightClick = {
                    onEvent(AppContract.Event.Navigate(AppContract.Effect.Navigation.ToInbox))
                }
            )
        },
        // Close the drawer before forwarding the selected event
        drawerContent = SCNavigationDrawer(state) {
            scope.launch {
                scaffoldState.drawerState.close()
                // This runs only after close() returns, so the event is not sent if the coroutine
                // is cancelled first.
                onEvent(it)
            }
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.TopStart
            ) {
                // The home content gets the same state and onEvent handler as the bar and drawer.
                HomeScreen(state, onEvent)
            }
        },
        drawerBackgroundColor = Color.White,
        drawerContentColor = Color.Black,
        backgroundColor = SCColor.blue700
    )
}
