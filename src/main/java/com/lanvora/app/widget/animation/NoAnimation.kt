/*
 * Builds navigation enter and exit transition lambdas whose fades start and end at alpha 1f, so
 * the swapped screens stay fully opaque. Both use the same zero-damping spring spec.
 */
package com.lanvora.app.widget.animation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.navigation.NavBackStackEntry

// Fades from full alpha to full alpha, so nothing visibly changes.
fun enterWithNoAnimation(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
    {
        fadeIn(
            animationSpec = spring(dampingRatio = 0f),
            initialAlpha = 1f,
        )
    }

/**
 * Counterpart of the enter lambda: fadeOut runs from full alpha to a targetAlpha of 1f, so the
 * outgoing screen stays opaque throughout its exit.
 */
fun exitWithNoAnimation(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
    {
        fadeOut(
            animationSpec = spring(dampingRatio = 0f),
            targetAlpha = 1f,
        )
    }
