/*
 * Five size options for action buttons, ordered from Tiny to Large.
 */
package com.lanvora.app.widget

enum class ActionButtonSize {
    Tiny,
    Smaller,
    Small,
    Medium,
    Large
}
