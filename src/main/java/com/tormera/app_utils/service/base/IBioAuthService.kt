package com.tormera.app_utils.service.base

import io.reactivex.rxjava3.core.Observable

/**
 * Biometric checks and prompts exposed as plain values and Rx streams.
 */
interface IBioAuthService {

    /**
     * @return true if device has at least one biometric registered and app is allowed to use it.
     * */
    fun checkAvailability(): Boolean

    /**
     * @see BiometricPrompt.PromptInfo.Builder.setNegativeButtonText with **DEVICE CREDENTIAL** Authenticators
     * @param negativeButton cancel btn label
     * @param title popup title
     * @param description popup description
     * @return is authenticated
     * */
    fun subscribe(
        negativeButton: String,
        title: String = " ",
        description: String = " "
    ): Observable<Boolean>
}
