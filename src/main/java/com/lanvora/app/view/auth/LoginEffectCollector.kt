/*
 * Routes login effects. Each screen-change branch first sends an init event to that screen's view
 * model on the activity and then navigates. ToMarathon posts to a global event bus instead of
 * navigating. ApiFail goes to the shared error handler with a LoginRetryAction.
 */
package com.lanvora.app.view.auth

import androidx.navigation.NavHostController
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvora.app.view.auth.login.viewModel.LoginContract

internal class LoginEffectCollector(
    private val activity: AuthActivity,
    private val controller: NavHostController
) : suspend (LoginContract.Effect) -> Unit {

    override suspend fun invoke(effect: LoginContract.Effect) {
        when (effect) {
            is LoginContract.Effect.Navigation.ToActivation -> {
                // The init event goes out before navigate in all three screen branches. Keep that
                // order when adding one.
                activity.activationViewModel.event(ActivationInitEvent)
                controller.navigate(AuthActivity.screenActivationCode)
            }

            is LoginContract.Effect.Navigation.ToForgotPassword -> {
                activity.forgotPasswordViewModel.event(ForgotPasswordInitEvent)
                controller.navigate(AuthActivity.screenForgotPassword)
            }

            is LoginContract.Effect.Navigation.ToLogin -> {
                activity.loginViewModel.event(LoginInitEvent)
                controller.navigate(AuthActivity.screenLogin)
            }

            is LoginContract.Effect.Navigation.ToMarathon -> {
                // No navigation happens here. Any observer of the "startMarathon" key on
                // LiveEventBus receives Unit and acts on it.
                LiveEventBus.get<Unit>("startMarathon").post(Unit)
            }

            is LoginContract.Effect.Navigation.Back -> {
                activity.onBackPressed()
            }

            is LoginContract.Effect.Navigation.Finish -> {
                activity.finish()
            }

            is LoginContract.Effect.Result.ApiFail -> {
                // When invoked, the retry action sends loginViewModel the event carried by this
                // ApiFail.
                activity.handleGenericError(
                    controller,
                    effect.error,
                    false,
                    LoginRetryAction(
                        activity = activity,
                        effect = effect
                    )
                )
            }
        }
    }
}
