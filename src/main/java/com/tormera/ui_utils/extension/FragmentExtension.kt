package com.tormera.ui_utils.extension

import androidx.fragment.app.Fragment

fun Fragment?.runOnUiThread(action: () -> Unit) {
    // A null or detached fragment drops the action silently, without running it.
    if (this == null) return
    if (!isAdded) return // Fragment not attached to an Activity
    activity?.runOnUiThread {
        action()
    }
}
