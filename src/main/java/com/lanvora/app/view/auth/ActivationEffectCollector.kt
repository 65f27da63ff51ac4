/*
 * Turns each activation effect into an action: a navigation on the controller, a back or finish on
 * the activity, a chooser opened in a new coroutine, or the shared error handler. As a suspend
 * function of the effect, it can be passed as the action when an effect stream is collected. The
 * ApiFail branch gets its retry from ActivationRetryAction. That action rebuilds the failed event
 * from the same effect and sends it to the activity's activationViewModel.
 */
package com.lanvora.app.view.auth

import androidx.navigation.NavHostController
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract
import com.lanvora.app.widget.ImageChooserState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only the Camera and Gallery branches use scope and state, and state is used only inside the
 * blocks they launch.
 */
internal class ActivationEffectCollector(
    private val controller: NavHostController,
    private val activity: AuthActivity,
    private val scope: CoroutineScope,
    private val state: ImageChooserState
) : suspend (ActivationContract.Effect) -> Unit {

    override suspend fun invoke(effect: ActivationContract.Effect) {
        // An effect with no branch here falls through to the empty else and is dropped without any
        // action.
        when (effect) {
            is ActivationContract.Effect.Navigation.ToBiometric -> {
                // The photo upload always asks for this step; without biometrics it is not in the graph.
                controller.navigate(if (activity.isBiometricAvailable) AuthActivity.screenActivationBiometric else AuthActivity.screenActivationComplete)
            }

            is ActivationContract.Effect.Navigation.ToCompletion -> {
                controller.navigate(AuthActivity.screenActivationComplete)
            }

            is ActivationContract.Effect.Navigation.ToPassword -> {
                controller.navigate(AuthActivity.screenActivationPassword)
            }

            is ActivationContract.Effect.Navigation.ToProfile -> {
                controller.navigate(AuthActivity.screenActivationPhoto)
            }

            is ActivationContract.Effect.Navigation.Back -> {
                activity.onBackPressed()
            }

            is ActivationContract.Effect.Navigation.Finish -> {
                activity.finish()
            }

            // Camera and Gallery are matched by equality rather than by type. The chooser runs in
            // a new coroutine of scope, so this call returns without waiting for it.
            ActivationContract.Effect.Navigation.Camera -> {
                scope.launch(block = ActivationCameraLaunch(state))
            }

            ActivationContract.Effect.Navigation.Gallery -> {
                scope.launch(block = ActivationGalleryLaunch(state))
            }

            is ActivationContract.Effect.Result.ApiFail -> {
                // Retry re-sends the failed event through ActivationRetryAction.
                activity.handleGenericError(
                    controller,
                    effect.error,
                    false,
                    ActivationRetryAction(
                        activity = activity,
                        effect = effect
                    )
                )
            }

            // The choose-photo sheet opens as a destination of the same controller, so Back pops
            // it like any screen.
            ActivationContract.Effect.Navigation.BottomSheet.ChoosePhoto -> {
                controller.navigate(AuthActivity.bottomSheetChoosePhoto)
            }

            else -> {}
        }
    }
}
