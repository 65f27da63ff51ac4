/*
 * Chooser states: closed, or open on the gallery or the camera.
 */
package com.lanvora.app.widget

enum class ImageChooserValue {
    Closed,
    Gallery,
    Camera
}
