/*
 * Hosts the leaderboard screen as a one-route navigation graph: init asks the view model to load
 * leaderboards, the composable renders the view model's state and sends UI events back to it, and
 * a launched effect handles back navigation.
 */
package com.lanvora.app.view.leaderboard

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.composable
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.leaderboard.viewModel.LeaderboardContract
import com.lanvora.app.view.leaderboard.viewModel.LeaderboardViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class)
class LeaderboardActivity : BaseActivity() {

    companion object {
        internal val ScreenLeaderBoard = Screen.Leaderboard.id
    }

    private val viewModel by viewModel<LeaderboardViewModel>()

    override fun init() {
        super.init()
        // event takes a lambda that returns the event rather than the event itself.
        viewModel.event { LeaderboardContract.Event.GetLeaderBoards }
    }

    @Composable
    override fun HandleSideEffect(navController: NavHostController) {
        super.HandleSideEffect(navController)
        // The constant key starts this collection once, so recomposition does not restart it.
        LaunchedEffect(true) {
            viewModel.effect.onEach { effect ->
                when {
                    effect is LeaderboardContract.Effect.Navigation.Back -> onBackPressed()
                    effect is LeaderboardContract.Effect.Result.ApiFail -> {}
                }
            }.collect()
        }
    }

    /**
     * The start destination and the graph's only route use the same id, so the graph opens
     * straight onto the leaderboard.
     */
    override fun startDestination() = ScreenLeaderBoard
    override fun navGraph(navController: NavHostController): NavGraphBuilder.() -> Unit =
        {
            composable(ScreenLeaderBoard) {
                SCTheme(SCTheme.TransparentDark, window) {
                    LeaderboardScreen(state = viewModel.viewState.value) {
                        // Each event the screen emits goes to the view model unchanged.
                        viewModel.event { it }
                    }
                }
            }
        }


}
