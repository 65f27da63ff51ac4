package com.lanvora.app.widget

import android.content.Context
import android.content.ContextWrapper
import androidx.biometric.BiometricManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import com.tormera.app_utils.service.BioAuthService
import io.reactivex.rxjava3.disposables.SerialDisposable

/**
 * Shows the system biometric prompt (through [BioAuthService]) while [show] is true. [onSuccess]
 * runs when the user is recognised, [onFail] on a rejected attempt, on cancel or on an error; the
 * caller resets [show] in both. A rejected attempt leaves the system prompt open, so the
 * subscription outlives [show] until the next prompt or until this leaves the composition, and a
 * later recognised finger still reaches [onSuccess]. Nothing is shown when biometrics are
 * unavailable or the context is not a FragmentActivity.
 */
@Composable
fun SCBiometricPrompt(
    show: Boolean,
    title: String = " ",
    description: String = " ",
    negativeButton: String,
    onSuccess: () -> Unit = {},
    onFail: () -> Unit = {},
) {
    val context = LocalContext.current
    // Updated state lets the subscription, made once per prompt, call the latest callbacks.
    val currentOnSuccess by rememberUpdatedState(onSuccess)
    val currentOnFail by rememberUpdatedState(onFail)
    // set() disposes the previous subscription, so a new prompt ends the old one.
    val subscription = remember { SerialDisposable() }
    // Keyed on Unit, so the last subscription is disposed only when this leaves the composition.
    DisposableEffect(Unit) { onDispose { subscription.dispose() } }

    if (show) {
        // Keyed on Unit, so it subscribes each time show turns true. It does not resubscribe while
        // show stays true.
        DisposableEffect(Unit) {
            // Without a FragmentActivity, null is set; this disposes any earlier subscription and
            // nothing is shown.
            subscription.set(context.fragmentActivity()?.let { activity ->
                BioAuthService(activity)
                    .subscribe(negativeButton, title, description)
                    .subscribe { authenticated -> if (authenticated) currentOnSuccess() else currentOnFail() }
            })
            // Empty on purpose: turning show false leaves the subscription alive.
            onDispose { }
        }
    }
}

/**
 * True when the device has strong or weak biometrics enrolled that the app may use (the same
 * check as [BioAuthService.checkAvailability]).
 */
fun checkBiometricAvailability(context: Context): Boolean =
    BiometricManager.from(context).canAuthenticate(
        BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.BIOMETRIC_WEAK
    ) == BiometricManager.BIOMETRIC_SUCCESS

/**
 * Walks the ContextWrapper chain until it finds a FragmentActivity, or returns null at the end.
 */
private tailrec fun Context.fragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.fragmentActivity()
    else -> null
}
