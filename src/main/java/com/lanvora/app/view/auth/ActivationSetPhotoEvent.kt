/*
 * Defers building a SetPhoto event for the given bitmap until invoked, and each call returns a new
 * event that holds the same bitmap.
 */
package com.lanvora.app.view.auth

import android.graphics.Bitmap
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract

internal class ActivationSetPhotoEvent(
    private val bitmap: Bitmap
) : () -> ActivationContract.Event {

    override fun invoke(): ActivationContract.Event {
        return ActivationContract.Event.SetPhoto(bitmap)
    }
}
