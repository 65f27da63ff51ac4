/*
 * Contract for receiving an activity result with its codes and optional data.
 */
package com.tormera.app_utils.manager

import android.content.Intent

interface IActivityCallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
