/*
 * Wraps ImageChooserState.gallery() in a suspend block, which ActivationEffectCollector starts
 * with scope.launch for the Gallery effect.
 */
package com.lanvora.app.view.auth

import com.lanvora.app.widget.ImageChooserState
import kotlinx.coroutines.CoroutineScope

internal class ActivationGalleryLaunch(
    private val state: ImageChooserState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        state.gallery()
    }
}
