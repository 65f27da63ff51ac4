/*
 * Defines the login screen's contract: the events the view sends in, the immutable state it
 * renders, and one-off effects split into API failure results and navigation targets. Each nests
 * under the matching ViewContract marker type, so generic view-model code can handle them without
 * knowing the screen.
 */
package com.lanvora.app.view.auth.login.viewModel

import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.Translation
import com.lanvora.app.viewModel.ViewContract

class LoginContract {
    sealed class Event : ViewContract.ViewEvent {
        data class SetEmail(val email: String) : Event()
        data class SetPassword(val password: String) : Event()

        object Login : Event()
        object LoginByBiometric : Event()
        data class LoginByGoogle(val token: String) : Event()
        data class LoginByFacebook(val token: String) : Event()
        object Init : Event()
        object Skip : Event()

        /**
         * Wraps an Effect.Navigation so that a navigation request can also be sent down the event
         * path.
         */
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }
    data class State(
        val email: String = "",
        val password: String = "",
        val token: String = "",
        val isLoading: Boolean = false,
        val isBiometricEnabled: Boolean = false,
        val enableNext: Boolean = false,
        val emailError: String = "",
        val passwordError: String = "",
        val loginError: Boolean = false,
        val slogan: List<Translation>? = listOf(),
        val sponsor: String? = null
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {
        sealed class Result : Effect() {
            /**
             * Pairs a possibly null ApiError with an optional event, which defaults to null.
             */
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null) : Result()
        }

        sealed class Navigation : Effect() {
            object ToForgotPassword : Navigation()
            object ToLogin : Navigation()
            object ToActivation : Navigation()
            object ToMarathon : Navigation()
            object Finish : Navigation()
            object Back : Navigation()
        }
    }
}
