/*
 * Constraint block that centers the constrained element on its parent, horizontally and
 * vertically.
 */
package com.lanvora.app.view.marathon.progress

import androidx.constraintlayout.compose.ConstrainScope

private object BlueSessionCenterConstraints : Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.centerTo(scope.parent)
    }
}
