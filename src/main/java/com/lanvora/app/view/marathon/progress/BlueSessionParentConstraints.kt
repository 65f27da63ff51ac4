package com.lanvora.app.view.marathon.progress

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the top, start and end to the parent.
 */
internal object BlueSessionParentConstraints : Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(scope: ConstrainScope) {
        // No bottom link, so the height comes from the content rather than stretching to the
        // parent.
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
