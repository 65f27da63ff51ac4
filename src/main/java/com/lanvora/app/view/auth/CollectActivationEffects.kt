/*
 * Suspends while collecting the activation view model's effects, passing each one to an
 * ActivationEffectCollector built from the controller, activity, scope and chooser state.
 */
package com.lanvora.app.view.auth

import androidx.navigation.NavHostController
import com.lanvora.app.widget.ImageChooserState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal suspend fun AuthActivity.collectActivationEffects(
    controller: NavHostController,
    scope: CoroutineScope,
    state: ImageChooserState,
) {
    activationViewModel.effect.onEach(ActivationEffectCollector(controller, this, scope, state)).collect()
}
