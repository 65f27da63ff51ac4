/*
 * Turns each forgot-password effect into an action: a navigation, a timer start or cancel on the
 * activity, a back or finish, or the shared error handler. Every branch runs on the caller's
 * coroutine, and none launches another. On ApiFail, the retry is built by
 * ForgotPasswordRetryAction. It rebuilds the failed event and sends it to forgotPasswordViewModel.
 */
package com.lanvora.app.view.auth

import androidx.navigation.NavHostController
import com.lanvora.app.view.auth.password.viewModel.ForgotPasswordContract

internal class ForgotPasswordEffectCollector(
    private val controller: NavHostController,
    private val activity: AuthActivity
) : suspend (ForgotPasswordContract.Effect) -> Unit {

    override suspend fun invoke(effect: ForgotPasswordContract.Effect) {
        when (effect) {
            is ForgotPasswordContract.Effect.Navigation.ToOtp -> {
                controller.navigate(AuthActivity.screenOtp)
            }

            is ForgotPasswordContract.Effect.Navigation.ToResetPassword -> {
                controller.navigate(AuthActivity.screenResetPassword)
            }

            is ForgotPasswordContract.Effect.Result.StartTimer -> {
                // The timer lives in the activity, so this class only forwards StartTimer and
                // CancelTimer.
                activity.startTimer()
            }

            is ForgotPasswordContract.Effect.Result.CancelTimer -> {
                activity.cancelTimer()
            }

            is ForgotPasswordContract.Effect.Navigation.Back -> {
                // Back goes through the activity's own back handling rather than popping the
                // controller directly.
                activity.onBackPressed()
            }

            is ForgotPasswordContract.Effect.Navigation.Finish -> {
                activity.finish()
            }

            is ForgotPasswordContract.Effect.Result.ApiFail -> {
                // Retry re-sends the failed event through ForgotPasswordRetryAction.
                activity.handleGenericError(
                    controller,
                    effect.error,
                    false,
                    ForgotPasswordRetryAction(
                        activity = activity,
                        effect = effect
                    )
                )
            }
        }
    }
}
