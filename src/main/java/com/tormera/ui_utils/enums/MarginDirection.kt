/*
 * Picks the single side that the margin extension functions write.
 */
package com.tormera.ui_utils.enums

enum class MarginDirection {
    MARGIN_TOP,
    MARGIN_START,
    MARGIN_BOTTOM,
    MARGIN_END
}
