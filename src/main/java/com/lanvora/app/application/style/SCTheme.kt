/*
 * Lists the four app themes, each mapped to a palette and status-bar behaviour by SCTheme().
 */
package com.lanvora.app.application.style

enum class SCTheme {
    Light,
    Dark,
    TransparentLight,
    TransparentDark,
}
