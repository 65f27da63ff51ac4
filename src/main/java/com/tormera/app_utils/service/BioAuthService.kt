/*
 * Wraps the AndroidX biometric library for a FragmentActivity. checkAvailability asks
 * BiometricManager whether strong or weak biometrics can be used and logs the reason when they
 * cannot. subscribe shows a BiometricPrompt only after that check passes. The prompt's
 * authentication callbacks run on the activity's main executor and are turned into Boolean values
 * pushed to the Observable's emitter.
 */
package com.tormera.app_utils.service

import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tormera.app_utils.service.base.IBioAuthService
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.Executor

class BioAuthService(val activity: FragmentActivity): IBioAuthService {

    private val biometricManager: BiometricManager = BiometricManager.from(activity)
    /**
     * Main-thread executor, so the prompt callbacks below, and therefore every emitted value,
     * arrive on the UI thread.
     */
    private val executor: Executor = ContextCompat.getMainExecutor(activity)

    override fun checkAvailability(): Boolean {
        val errorMessage = "Biometric features is unsupported."
        // The two authenticator flags are OR-ed together, so success is reported when either
        // strong or weak biometrics is usable; result codes not listed below fall to the final
        // else and also yield false.
        return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG or
                BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Log.d(TAG, "App can authenticate using biometrics.")
                true
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Log.e(TAG, "No biometric features available on this device.")
                false
            }
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED,
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN,
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                Log.e(TAG, errorMessage)
                false
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Log.e(TAG, "Biometric features are currently unavailable.")
                false
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                Log.e(TAG, "Biometric features is available but not activated.")
                false
            }
            else -> false
        }
    }

    private fun createPromptInfo(
        negativeButton: String,
        title: String,
        description: String
    ) = BiometricPrompt.PromptInfo.Builder().apply {
        setTitle(title)
        setDescription(description)
        setNegativeButtonText(negativeButton)
        // With confirmation off, a passive biometric such as face recognition completes as soon as
        // it matches, without an extra confirm tap.
        setConfirmationRequired(false)
    }.build()

    override fun subscribe(
        negativeButton: String,
        title: String,
        description: String
    ) = Observable.create<Boolean> {

        // When the check fails, no prompt is shown and the emitter receives no value.
        if (checkAvailability()) {
            val biometricPrompt = BiometricPrompt(activity, executor, object :
                BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    it.onNext(false)
                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    it.onNext(true)
                }

                // Called for each rejected attempt while the prompt stays open, so one
                // subscription can emit several false values before a final true or error; the
                // emitter is not completed here.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    it.onNext(false)
                }
            })

            biometricPrompt.authenticate(
                createPromptInfo(negativeButton, title, description)
            )
        }
    }

    companion object {
        const val TAG = "BioAuthService"
    }
}
