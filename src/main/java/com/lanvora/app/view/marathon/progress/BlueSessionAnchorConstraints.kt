package com.lanvora.app.view.marathon.progress

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the element right after the reference, vertically aligned with it.
 */
private class BlueSessionAnchorConstraints(
    private val reference: ConstrainedLayoutReference,
) : Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(scope: ConstrainScope) {
        // Top and bottom both link to the reference, so the element is vertically centred on it,
        // not top-aligned.
        scope.top.linkTo(reference.top)
        scope.bottom.linkTo(reference.bottom)
        // Only the start is linked, so the element grows rightward from the reference's end.
        scope.start.linkTo(reference.end)
    }
}
