/*
 * Shows composable content only after both storage permissions are granted. SCPermission reports a
 * result, and Granted sets a remembered flag that lets content render. Rationale or Denied shows a
 * dialog whose buttons hand off to the caller's settings or decline callbacks.
 */
package com.lanvora.app.widget.permission

import android.Manifest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lanvora.app.R
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.lanvora.app.widget.dialog.SCDialog

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun SCStoragePermission(
    onOpenSettings: () -> Unit = {},
    onDontAllow: () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // Remembered so the flag survives recomposition; nothing here resets it, so content stays
    // shown once access is granted.
    var granted by remember { mutableStateOf(false) }

    SCPermission(
        permissions = mutableListOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        ),
        content = {
            when (it) {
                PermissionResult.Granted -> granted = true
                PermissionResult.Rationale, PermissionResult.Denied -> {
                    StoragePrompt(onOpenSettings = onOpenSettings, onDontAllow = onDontAllow)
                }

                else -> {}
            }
        },
    )

    // Content is composed outside SCPermission's block, so nothing from it appears until a Granted
    // result arrives.
    if (granted) {
        content.invoke()
    }
}

@Composable
private fun StoragePrompt(
    onOpenSettings: () -> Unit = {},
    onDontAllow: () -> Unit = {},
) {
    val localization = LocalLocalization.current

    // The app name is passed in as a format argument to the headline string.
    val headline = localization.string(
        R.string.alert_storage_permission_headline,
        localization.string(
            R.string.app_name,
        ),
    )
    val body = localization.string(R.string.alert_storage_permission_body)
    val confirm = localization.string(R.string.btn_open_setting)
    val reject = localization.string(R.string.btn_dont_allow_permission)

    SCDialog(
        title = headline,
        message = body,
        positiveButton = confirm,
        negativeButton = reject,
    ) {
        // true runs the settings callback and false the decline callback.
        if (it) {
            onOpenSettings.invoke()
        } else {
            onDontAllow.invoke()
        }
    }
}
