/*
 * Declares the contract for a forgot-password screen: events the view sends in, the immutable
 * state it renders, and one-off effects for navigation, API failures and a timer. The events and
 * navigation targets follow three steps: email, one-time code, then new password.
 */
package com.lanvora.app.view.auth.password.viewModel

import com.tormera.api_utils.model.ApiError
import com.lanvora.app.viewModel.ViewContract

class ForgotPasswordContract : ViewContract {

    sealed class Event : ViewContract.ViewEvent {
        data class SetEmail(val email: String) : Event()
        data class SetOtp(val code: String) : Event()
        data class SetPasswords(val newPassword: String, val confirmPassword: String) : Event()
        data class SetProgress(val progress: Long) : Event()
        /**
         * Wraps a value of the Effect.Navigation type, so a navigation target can travel in as an
         * event.
         */
        data class Navigate(val navigation: Effect.Navigation) : Event()

        object RequestOtp : Event()
        object CheckOtp : Event()
        object ResetPassword : Event()
        object StartTimer : Event()
        object CancelTimer : Event()
        object Init : Event()
    }

    /**
     * Every field is a val with a default, so State() is the blank starting screen and changes go
     * through copy.
     */
    data class State(
        val email: String = "",
        val otp: String = "",
        val newPassword: String = "",
        val confirmPassword: String = "",
        val timerProgress: Long = 0,

        val isLoading: Boolean = false,
        val enableNext: Boolean = false,

        val emailError: String = "",
        val newPasswordError: String = "",
        val confirmPasswordError: String = "",
        val otpError: String = "",
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {

        sealed class Navigation : Effect() {
            object Back : Navigation()
            object ToOtp : Navigation()
            object ToResetPassword : Navigation()
            object Finish : Navigation()
        }

        sealed class Result : Effect() {
            /**
             * Both fields may be null, and event is null when omitted.
             */
            data class ApiFail(
                val error: ApiError?,
                val event: ViewContract.ViewEvent? = null,
            ) : Result()
            /**
             * These two extend Effect directly rather than Result, so they match a branch on
             * Effect, not on Result.
             */
            object StartTimer : Effect()
            object CancelTimer : Effect()
        }
    }
}
