/*
 * Carries out MarathonContract effects for MainActivity: navigation, closing the activity, error
 * retry, a start countdown, and location-service control during a run. The countdown writes
 * countDown into the marathon view model's state on each tick and sends StartRun when it ends.
 * Started, paused, resumed and finished effects map to starting, signalling and stopping the
 * location service, and a finished run opens its summary before going home.
 */
package com.lanvora.app.view

import android.os.CountDownTimer
import androidx.navigation.NavHostController
import com.lanvora.app.extension.navigate
import com.lanvora.app.view.marathon.progress.viewModel.MarathonContract
import com.lanvora.app.view.marathon.summary.MarathonSummaryActivity
import com.lanvora.app.view.marathon.summary.viewModel.MarathonSummaryContract
import kotlinx.coroutines.delay

internal class MarathonEffectHandler(
    private val activity: MainActivity,
    private val controller: NavHostController
) : suspend (MarathonContract.Effect) -> Unit {

    override suspend fun invoke(effect: MarathonContract.Effect) {
        when (effect) {
            //Navigation
            is MarathonContract.Effect.Navigation.Settings -> activity.navigateToAppDetailSettings()
            is MarathonContract.Effect.Navigation.Marathon -> {
                controller.navigate(MainActivity.ScreenMarathon)
            }
            is MarathonContract.Effect.Navigation.Finish -> {
                activity.finish()
            }
            is MarathonContract.Effect.Navigation.BottomSheet.FinishRun -> {
                controller.navigate(MainActivity.BottomSheetFinishRun)
            }
            is MarathonContract.Effect.Navigation.Dialog.AskPermission -> controller.navigate(MainActivity.DialogPermission)
            //Results
            is MarathonContract.Effect.Result.ApiFail -> {
                // Unlike AppEffectHandler this passes true; the lambda re-sends the failed event,
                // and the cast throws if it is not a MarathonContract.Event.
                activity.handleGenericError(controller, effect.error, true) {
                    activity.marathonViewModel.event {
                        effect.event as MarathonContract.Event
                    }
                }
            }
            is MarathonContract.Effect.Result.CountDown -> {
                // Runs 3000 ms, ticking every 1000 ms. With 2990 ms left, 2990/1000 = 2, plus 1
                // gives 3; 990 ms gives 1, so the count shows 3, 2, 1 rather than 2, 1, 0.
                val timer = object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        activity.marathonViewModel.state {
                            copy(
                                countDown = ((millisUntilFinished / 1000).toInt() + 1)
                            )
                        }
                    }

                    override fun onFinish() {
                        // StartRun is sent only here, so the run begins after the countdown, not
                        // when the effect arrives.
                        activity.marathonViewModel.event { MarathonContract.Event.StartRun }
                    }
                }
                timer.start()
            }
            is MarathonContract.Effect.Result.RunStarted -> {
                activity.startLocationService()
            }
            is MarathonContract.Effect.Result.RunPaused -> {
                activity.startLocationService("pause")
            }
            is MarathonContract.Effect.Result.RunResumed -> {
                activity.startLocationService("resume")
            }
            is MarathonContract.Effect.Result.RunFinished -> {
                // The service stops first, then the summary page opens with the run id and the
                // FinishRun route.
                activity.stopLocationService()
                controller.navigate(
                    MainActivity.PageSummary, MarathonSummaryActivity.bundle(
                        effect.id,
                        route = MarathonSummaryContract.Effect.Route.FinishRun
                    )
                )
                // delay suspends only this handler, so ScreenHome is pushed half a second after
                // the summary page.
                delay(500)
                controller.navigate(MainActivity.ScreenHome)
            }
        }
    }
}
