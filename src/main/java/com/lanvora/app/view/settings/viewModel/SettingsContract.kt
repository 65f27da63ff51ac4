/*
 * Describes a settings screen's data as three parts. The view sends Event values in, State holds
 * what is shown, and Effect values carry one-off navigation and error results out.
 */
package com.lanvora.app.view.settings.viewModel

import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.Translation
import com.lanvora.app.model.enums.SCLanguage
import com.lanvora.app.viewModel.ViewContract

class SettingsContract : ViewContract {
    /**
     * Defaults describe a logged-out screen in English, with biometrics off and empty terms and
     * privacy lists.
     */
    data class State(
        val loading: Boolean = false,
        val isUserLoggedIn: Boolean = false,
        val contact: String = "",
        val email: String = "",
        val language: SCLanguage = SCLanguage.English,
        val biometricEnabled: Boolean = false,
        val terms: List<Translation> = emptyList(),
        val privacy: List<Translation> = emptyList()
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {
        sealed class Navigation : Effect() {
            object Terms : Navigation()
            object NotificationSetting : Navigation()
            object Privacy : Navigation()
            object Back : Navigation()
        }

        sealed class Result : Effect() {
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null) : Result()
            /**
             * Tel and Email sit inside Result but extend Navigation, so an exhaustive when over
             * Navigation must also cover both.
             */
            data class Tel(val contact: String) : Navigation()
            data class Email(val email: String) : Navigation()
        }
    }

    sealed class Event : ViewContract.ViewEvent {
        object Call : Event()
        object SendEmail : Event()
        object BindBiometric : Event()
        object UnbindBiometric : Event()
        data class ChangeLanguage(val language: SCLanguage) : Event()
        object GetTerms : Event()
        object GetPrivacy : Event()
        /**
         * Wraps a Navigation effect as an event, so Tel and Email can be sent this way too.
         */
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }
}
