/*
 * Lists the three permission states a caller's composable content receives.
 */
package com.lanvora.app.widget.permission

/**
 * Denied means permissions are unavailable, not merely not yet granted.
 */
enum class PermissionResult { Granted, Rationale, Denied }
