/*
 * Builds four navigation transitions for a push/pop pair: a pushed child slides in from the right
 * while its parent slides out left, and popping reverses both. Each pairs a 300 ms
 * FastOutSlowInEasing slide with a 300 ms fade, so both effects finish together. Offset lambdas
 * receive the full content width. For a 1080 px screen, `it` starts or ends at +1080 (just past
 * the right edge), and `-it` at -1080 (past the left edge).
 */
package com.lanvora.app.widget.animation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/**
 * Pushed child starts one full width to the right and slides to zero while fading in.
 */
fun childEnter(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
    {
        slideInHorizontally(
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            initialOffsetX = { it },
        ) + fadeIn(animationSpec = tween(durationMillis = 300))
    }

/**
 * On pop, the child slides back out to the right, reversing childEnter.
 */
fun childPopExit(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
    {
        slideOutHorizontally(
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            targetOffsetX = { it },
        ) + fadeOut(animationSpec = tween(durationMillis = 300))
    }

/**
 * On push, the parent moves one width left, opposite the child's entry.
 */
fun parentExit(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
    {
        slideOutHorizontally(
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            targetOffsetX = { -it },
        ) + fadeOut(animationSpec = tween(durationMillis = 300))
    }

/**
 * On pop, the parent returns from the left, reversing parentExit.
 */
fun parentPopEnter(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
    {
        slideInHorizontally(
            animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            initialOffsetX = { -it },
        ) + fadeIn(animationSpec = tween(durationMillis = 300))
    }
