/*
 * Choices for how an image is scaled into its view, or left unscaled.
 */
package com.tormera.ui_utils.enums

enum class ImageScaleType {
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    NONE
}
