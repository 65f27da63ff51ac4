/*
 * Shows the event info screen as the only destination of a Compose navigation graph and turns
 * view-model effects into activity actions. The screen draws the view model's current state and
 * sends each UI event back through viewModel.event, while HandleSideEffect collects the effect
 * flow and handles back navigation and API failures.
 */
package com.lanvora.app.view.event

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.composable
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.event.viewModel.EventContract
import com.lanvora.app.view.event.viewModel.EventViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class)
class EventActivity: BaseActivity() {

    private val viewModel by viewModel<EventViewModel>()

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        // Keeps the base activity's own side-effect handling before adding this screen's.
        super.HandleSideEffect(navController)
        // A constant key starts the collection once when this enters composition, so
        // recompositions don't launch duplicate collectors.
        LaunchedEffect(true) {
            viewModel.effect.onEach {
                when (it) {
                    is EventContract.Effect.Navigation.Back -> onBackPressed()
                    is EventContract.Effect.Result.ApiFail ->
                        handleGenericError(navController, it.error) {
                            // The retry resends the event carried by the failure, so the same
                            // request runs again; a failed first load (from the view model's
                            // init, no event yet) starts the screen again, which loads anew.
                            (it.event as EventContract.Event?)?.let { event -> viewModel.event { event } }
                                ?: run { finish(); startActivity(intent) }
                        }
                }
            }.collect()
        }
    }

    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit = {
        composable(ScreenEventInfo) {
            SCTheme(SCTheme.Light, window) {
                // Every user event from the screen is sent on to the view model unchanged.
                EventScreen(viewModel.viewState.value) { event ->
                    viewModel.event { event }
                }
            }
        }
    }

    /**
     * The start destination is the graph's only route.
     */
    override fun startDestination() = ScreenEventInfo

    companion object {
        internal val ScreenEventInfo = Screen.EventInfo.id
    }
}
