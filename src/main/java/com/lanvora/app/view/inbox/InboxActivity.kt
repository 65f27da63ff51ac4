/*
 * Hosts the inbox flow: a message list screen and a message detail screen in a Compose navigation
 * graph, plus two marathon pages that open as separate activities. init asks the view model to
 * load messages, and both screens render its current view state and send user events back to it.
 * HandleSideEffect collects the view model's one-off effects and turns them into navigation, a
 * back press, or the shared error handling, whose retry resends the failed event.
 */
package com.lanvora.app.view.inbox

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.activity
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.composable
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.model.enums.SCDeepLink
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.inbox.viewModel.InboxContract.Effect
import com.lanvora.app.view.inbox.viewModel.InboxContract.Event
import com.lanvora.app.view.inbox.viewModel.InboxViewModel
import com.lanvora.app.view.marathon.certificate.MarathonCertActivity
import com.lanvora.app.view.marathon.history.MarathonHistoryActivity
import com.lanvora.app.widget.animation.childEnter
import com.lanvora.app.widget.animation.childPopExit
import com.lanvora.app.widget.animation.parentExit
import com.lanvora.app.widget.animation.parentPopEnter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class)
class InboxActivity : BaseActivity() {

    private val viewModel by viewModel<InboxViewModel>()

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        super.HandleSideEffect(navController)
        // The key is a constant, so collection starts once when this enters composition and is not
        // restarted on recomposition.
        LaunchedEffect(true) {
            viewModel.effect.onEach { effect ->
                when (effect) {
                    is Effect.Navigation.Detail -> {
                        when (effect.data.targetType) {
                            // These targets open the in-app detail route with the message id
                            // filled into its {id} placeholder; for example, id 7 gives the detail
                            // route followed by "/7".
                            SCDeepLink.Unknown, SCDeepLink.Notification -> navController.navigate("$ScreenInboxDetail/${effect.data.id}")
                            SCDeepLink.MarathonHistory -> navController.navigate(PageMarathonHistory)
                            SCDeepLink.MarathonCertificate -> navController.navigate(PageMarathonCert)
                        }
                    }

                    is Effect.Navigation.Back -> onBackPressed()

                    is Effect.Result.ApiFail -> handleGenericError(
                            navController = navController,
                            error = effect.error,
                    ) { viewModel.event { effect.event as Event } }
                }
            }.collect()
        }
    }

    override fun init() {
        super.init()
        // Loads the message list that the detail screen later searches by id.
        viewModel.event { Event.GetInboxMessages }
    }

    override fun startDestination(): String = ScreenInbox

    override fun navGraph(navController: NavHostController): (NavGraphBuilder.() -> Unit) = {

        composable(
            route = ScreenInbox,
            exitTransition = parentExit(),
            popEnterTransition = parentPopEnter()
        ) {
            SCTheme(SCTheme.TransparentDark, window) {
                // Reads the state's current value and forwards every event the screen emits
                // unchanged to the view model.
                InboxScreen(viewModel.viewState.value) {
                    viewModel.event { it }
                }
            }
        }

        composable(
            route = "$ScreenInboxDetail/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
            enterTransition = childEnter(),
            popExitTransition = childPopExit()
        ) {
            SCTheme(SCTheme.TransparentLight, window) {
                // The id is parsed as an Int because of the IntType argument declared above.
                val id = navController.currentBackStackEntry
                        ?.arguments?.getInt("id")
                // Looks the message up in the already loaded list rather than fetching it, so item
                // is null when no loaded message has that id.
                val item = viewModel.viewState.value.messages.find { it.id == id }
                InboxDetailScreen(message = item) { viewModel.event { it } }
            }
        }

        activity(PageMarathonCert) {
            // Navigating to this route starts MarathonCertActivity instead of composing a screen
            // here.
            activityClass = MarathonCertActivity::class
        }

        activity(PageMarathonHistory) {
            activityClass = MarathonHistoryActivity::class
        }
    }

    /**
     * Routes come from the shared Screen ids, so navigate calls and graph destinations always use
     * the same strings.
     */
    companion object {
        internal val ScreenInbox = Screen.Inbox.Inbox.id
        internal val ScreenInboxDetail = Screen.Inbox.InboxDetail.id
        internal val PageMarathonHistory = Screen.Marathon.History.id
        internal val PageMarathonCert = Screen.Marathon.Certificate.id
    }

}
