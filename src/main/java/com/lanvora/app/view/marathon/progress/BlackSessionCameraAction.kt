package com.lanvora.app.view.marathon.progress

import com.lanvora.app.widget.ImageChooserState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opens the camera of the image chooser from a coroutine in the given scope.
 */
internal class BlackSessionCameraAction(
    private val scope: CoroutineScope,
    private val state: ImageChooserState,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        // The work runs in the given scope, so invoke returns at once and the camera call is
        // cancelled along with that scope.
        scope.launch {
            state.camera()
        }
    }
}
