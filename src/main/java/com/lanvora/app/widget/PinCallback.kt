/*
 * Listener for PIN input that receives each new value and each deletion.
 */
package com.lanvora.app.widget

interface PinCallback {

    fun onValueChanged(value: String)

    fun onValueDeleted()
}
