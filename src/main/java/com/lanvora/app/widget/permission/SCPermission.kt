package com.lanvora.app.widget.permission

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionsRequired
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/***
 * Helper to handle permission requests since its non-composable nature
 * requires side effect in composition helper functions.
 *
 * @param permissions The permissions to request if not granted.
 * @param content Composable content to show according to the permission's state.
 *
 * IMPORTANT: Note SCPermission should not be used in a [SideEffect]
 * block as it contains side-effect to #launchMultiplePermissionRequest.
 */
@ExperimentalPermissionsApi
@Composable
fun SCPermission(
    permissions: List<String>,
    content: @Composable (PermissionResult) -> Unit = {}
) {
    // The state is remembered, so it survives recomposition and does not restart the request flow.
    val state = rememberMultiplePermissionsState(permissions)
    PermissionsRequired(
        multiplePermissionsState = state,
        permissionsNotGrantedContent = {
            if (state.shouldShowRationale) {
                // When a rationale is due, no request is launched; the caller must show the
                // explanation and ask again.
                content(PermissionResult.Rationale)
            } else {
                // Keyed on state, so the request launches once per state rather than on every
                // recomposition of this branch.
                LaunchedEffect(state) {
                    state.launchMultiplePermissionRequest()
                }
            }
        },
        permissionsNotAvailableContent = { content(PermissionResult.Denied) },
        content = { content(PermissionResult.Granted) }
    )
}
