/*
 * Shows composable content only after the fine location permission is granted, with dialogs for
 * missing Google services or a refused permission. SCLocationPermission first checks whether
 * Google services are enabled. If they are not, only GoogleServicePrompt appears and no permission
 * is requested. Otherwise SCPermission reports a result: a grant sets local state that reveals
 * content, while a denial or rationale shows LocationServicePrompt. A precise-location check runs
 * once in an effect, and its result decides which callback that prompt's settings button fires.
 */
package com.lanvora.app.widget.permission

import android.Manifest
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lanvora.app.R
import com.lanvora.app.localization.LocalLocalization
import com.lanvora.app.localization.string
import com.lanvora.app.manager.base.ILocationManager
import com.lanvora.app.widget.dialog.SCDialog
import com.google.accompanist.permissions.ExperimentalPermissionsApi

@Composable
private fun GoogleServicePrompt(
    onOpenSetting: (() -> Unit)? = null,
    onDismiss: () -> Unit = {}
) {
    val loc = LocalLocalization.current

    // Only devices whose manufacturer matches this name, ignoring case, get a settings button; all
    // others get a single OK button that dismisses.
    if ("xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)) {
        SCDialog(
            title = loc.string(R.string.alert_sorry),
            message = loc.string(R.string.alert_google_service_not_enabled),
            positiveButton = loc.string(R.string.btn_open_setting),
            negativeButton = loc.string(R.string.btn_dont_allow_permission),
            onButtonClick = {
                if (it) {
                    // If onOpenSetting is null, tapping the positive button does nothing.
                    onOpenSetting?.invoke()
                } else {
                    onDismiss.invoke()
                }
            }
        )
    } else {
        SCDialog(
            title = loc.string(R.string.alert_sorry),
            message = loc.string(R.string.alert_google_service_not_enabled),
            positiveButton = loc.string(R.string.btn_ok),
            onButtonClick = { onDismiss.invoke() }
        )
    }
}

@Composable
private fun LocationServicePrompt(
    onOpenSetting: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    val loc = LocalLocalization.current

    // The headline string takes the localized app name as a format argument.
    SCDialog(
        title = loc.string(R.string.alert_virtual_run_location_permission_headline, loc.string(R.string.app_name)),
        message = loc.string(R.string.alert_virtual_run_location_permission_with_precise_location_body),
        positiveButton = loc.string(R.string.btn_open_setting),
        negativeButton = loc.string(R.string.btn_dont_allow_permission),
        onButtonClick = {
            if (it) {
                onOpenSetting()
            } else {
                onDismiss()
            }
        }
    )
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun SCLocationPermission(
    locationManager: ILocationManager,
    onException: (Exception?) -> Unit = {},
    onPermissionDenied: () -> Unit = {},
    onOpenGoogleServiceSetting: () -> Unit = {},
    onDismiss: () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    var isPermissionGranted by remember { mutableStateOf(false) }
    // This is read once and remembered, so later changes in Google service state are not seen
    // while this stays composed.
    val googleServiceEnabled by remember { mutableStateOf(locationManager.isGoogleServiceEnabled()) }
    // This starts non-null, so if the settings button is tapped before the precise-location check
    // returns, onException receives this initial Exception.
    var exception by remember { mutableStateOf<Exception?>(Exception()) }

    // The constant key makes the check run only once while the composable stays composed.
    LaunchedEffect(true) {
        exception = locationManager.checkPreciseLocation()
    }

    if (googleServiceEnabled) {
        SCPermission(
            mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)
        ) { result ->
            when(result) {
                PermissionResult.Granted -> isPermissionGranted = true
                PermissionResult.Denied,
                PermissionResult.Rationale
                -> LocationServicePrompt(
                    onOpenSetting = {
                        exception?.let {
                            // A non-null result from the check goes to onException, and only a
                            // null result leads to onPermissionDenied.
                            onException(it)
                        } ?: onPermissionDenied()
                    },
                    onDismiss = onDismiss
                )
                else -> {}
            }
        }
    } else {
        GoogleServicePrompt(
            onOpenSetting = onOpenGoogleServiceSetting,
            onDismiss = onDismiss
        )
    }

    // Nothing here sets the flag back to false, so content stays shown once permission is granted.
    if (isPermissionGranted) {
        content()
    }
}
