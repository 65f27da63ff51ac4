/*
 * Shows the marathon run history and routes the user from it to a summary, a certificate, a new
 * run or the home screen. The activity loads history on every resume by sending GetHistory to the
 * view model. The view model's effects are collected once in HandleSideEffect and turned into
 * navigation calls. The navigation graph holds the history screen, a start-run bottom sheet and
 * three destinations that launch other activities. Screen and bottom sheet read the view model's
 * current state and send their events back to it.
 */
package com.lanvora.app.view.marathon.history

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.activity
import com.tormera.app_utils.extension.isTrue
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.bottomSheet
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvora.app.application.Screen
import com.lanvora.app.application.style.SCTheme
import com.lanvora.app.extension.navigate
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.view.MainActivity
import com.lanvora.app.view.base.BaseActivity
import com.lanvora.app.view.marathon.StartRunBottomSheet
import com.lanvora.app.view.marathon.certificate.MarathonCertActivity
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract.Effect
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract.Event
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryViewModel
import com.lanvora.app.view.marathon.summary.MarathonSummaryActivity
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialNavigationApi::class)
class MarathonHistoryActivity : BaseActivity() {
    /**
     * The view model is obtained through Koin and is scoped to this activity.
     */
    private val viewModel: MarathonHistoryViewModel by viewModel()

    /**
     * These are the route ids used by navGraph and by the navigate calls in HandleSideEffect.
     */
    companion object {
        internal val PageSummary = Screen.Marathon.Summary.id
        internal val PageCert = Screen.Marathon.Certificate.id
        internal val PageMain = Screen.General.Home.id

        internal val ScreenHistory = Screen.Marathon.History.id

        // This route string registers the start-run bottom sheet in navGraph, and the StartRun
        // effect navigates to the same string.
        const val BottomSheetStartRun = "bottomSheet.start.run"
    }

    /**
     * Calling init here reloads the history each time the activity returns to the foreground, for
     * example after the summary activity closes.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    override fun init() {
        super.init()
        viewModel.event { Event.GetHistory }
    }

    @Composable
    override fun HandleSideEffect(
        navController: NavHostController,
    ) {
        super.HandleSideEffect(navController)
        // The constant key starts this effect once and keeps collecting for as long as
        // HandleSideEffect stays in composition.
        LaunchedEffect(true) {
            viewModel.effect.onEach {
                when (it) {
                    is Effect.Navigation.ToCertificate -> {
                        navController.navigate(PageCert)
                    }
                    is Effect.Navigation.ToMarathon -> {
                        // Before the activity closes, a Unit is posted on the "startMarathon"
                        // LiveEventBus channel.
                        LiveEventBus.get<Unit>("startMarathon").post(Unit)
                        finish()
                    }
                    is Effect.Navigation.ToSummary -> {
                        // The state is read once, when the effect arrives. For records [A Success,
                        // B Submitted] and recordId A, the any check is true but the none check is
                        // false, so isPassed is false.
                        val viewState = viewModel.viewState.value
                        // Passed when this record succeeded and no record is still waiting for submission
                        val isPassed = viewState.records?.any { record ->
                            record.recordId == it.recordId && record.status == MarathonStatus.Success
                        }.isTrue() && viewState.records?.none { record ->
                            record.status == MarathonStatus.Submitted
                        }.isTrue()

                        navController.navigate(
                            PageSummary,
                            MarathonSummaryActivity.bundle(
                                it.recordId,
                                it.order,
                                isPassed,
                                MarathonSummaryContract.Effect.Route.History
                            )
                        )
                    }
                    is Effect.Navigation.BottomSheet.StartRun -> {
                        navController.navigate(BottomSheetStartRun)
                    }
                    is Effect.Navigation.Back,
                    is Effect.Navigation.Finish -> {
                        // Back and Finish are handled the same way, and both close the activity
                        // through the onBackPressed override.
                        onBackPressed()
                    }
                    is Effect.Result.ApiFail -> {
                        // The retry action sends again the event carried by the failure result,
                        // which is cast to the history Event type.
                        handleGenericError(
                            navController,
                            it.error,
                            false,
                            action = {
                                viewModel.event { it.event as Event }
                            }
                        )
                    }
                    else -> {}
                }
            }.collect()
        }
    }

    /**
     * Back always closes the activity rather than popping the navigation back stack.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun startDestination(): String {
        return ScreenHistory
    }

    override fun navGraph(
        navController: NavHostController,
    ): NavGraphBuilder.() -> Unit = {
        composable(ScreenHistory) {
            SCTheme(
                appTheme = SCTheme.TransparentDark,
                window = window
            ) {
                // The screen renders the current view state and passes every user event unchanged
                // to the view model.
                MarathonHistoryScreen(
                    viewState = viewModel.viewState.value,
                    onEventSent = { event ->
                        viewModel.event { event }
                    }
                )
            }
        }

        bottomSheet(BottomSheetStartRun) {
            SCTheme(
                appTheme = SCTheme.TransparentDark,
                window = window
            ) {
                StartRunBottomSheet(
                    navController = navController,
                    onConfirm = {
                        viewModel.event { Event.Navigate(Effect.Navigation.ToMarathon) }
                    }
                )
            }
        }

        activity(PageSummary) {
            // This destination and the two below it start a separate activity instead of showing a
            // composable.
            this.activityClass = MarathonSummaryActivity::class
        }

        activity(PageCert) {
            this.activityClass = MarathonCertActivity::class
        }

        activity(PageMain) {
            this.activityClass = MainActivity::class
        }
    }
}
