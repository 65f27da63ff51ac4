/*
 * Backs the settings screen by seeding its state once from app config, the locale manager, the
 * stored biometric user id and login status, then turning UI events into state changes and
 * one-shot effects. Biometric bind and unbind call the user repository, show loading around the
 * call, and on success mirror the result into appManager.bioAuthUserId, which init reads to decide
 * biometricEnabled. Privacy and terms are fetched on first request and kept in state, so later
 * requests navigate without a network call. Any API error is sent as ApiFail together with
 * lastEvent.
 */
package com.lanvora.app.view.settings.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.enums.SCLanguage
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.repository.user.IUserRepository
import com.lanvora.app.view.settings.viewModel.SettingsContract.Effect
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class SettingsViewModel(
    private val appManager: IAppManager,
    private val userManager: IUserManager,
    private val localeManager: ILocaleManager,

    private val userRepository: IUserRepository,
    private val appRepository: IAppRepository
) : BaseViewModel<SettingsContract.Event, SettingsContract.State, SettingsContract.Effect>() {

    /**
     * Missing app data or config leaves contact and email as empty strings. Biometrics count as
     * enabled whenever a non-empty user id was stored by an earlier successful bind.
     */
    init {
        state {
            copy(
                contact = appManager.appData?.config?.contactTel ?: "",
                email = appManager.appData?.config?.contactEmail ?: "",
                language = SCLanguage.fromLocale(localeManager.language),
                biometricEnabled = appManager.bioAuthUserId.isNotEmpty(),
                isUserLoggedIn = userManager.isUserLoggedIn()
            )
        }
    }

    private fun bindBiometric() {
        viewModelScope.launch {
            state { copy(loading = true) }
            // Loading is cleared before the status is checked, so it turns off on success, error
            // and any other status alike.
            val result = userRepository.bindBiometric(appManager.appId)
            state { copy(loading = false) }
            when(result.status) {
                ApiStatus.SUCCESS -> {
                    state { copy(biometricEnabled = true) }
                    // Storing the current user's id keeps the next init consistent, since
                    // biometricEnabled is derived from this value being non-empty.
                    appManager.bioAuthUserId = userManager.user.id.toString()
                }
                ApiStatus.ERROR -> sendEffect {
                    Effect.Result.ApiFail(result.error, lastEvent)
                }
                else -> { }
            }
        }
    }

    private fun getPrivacyPolicy() {
        // Only a non-empty list counts as already loaded. If the server returns an empty list or
        // null data, the next request fetches again.
        if(viewState.value.privacy.isNotEmpty()) {
            state { copy(privacy = viewState.value.privacy) }
            sendEffect {
                Effect.Navigation.Privacy
            }
            return
        }
        viewModelScope.launch {
            val result = appRepository.getPrivacyPolicy()
            when (result.status) {
                ApiStatus.SUCCESS -> state { copy(privacy = result.data ?: listOf()) }
                ApiStatus.ERROR -> sendEffect {
                    Effect.Result.ApiFail(result.error, lastEvent)
                }
                else -> { }
            }
            // Navigation is sent after the status check, so the privacy screen opens even after an
            // ApiFail effect, using whatever list the state already holds.
            sendEffect {
                Effect.Navigation.Privacy
            }
        }
    }

    private fun getTermsAndConditions() {
        // Terms follow the same rule as privacy: an empty list triggers a fresh fetch.
        if(viewState.value.terms.isNotEmpty()) {
            state { copy(terms = viewState.value.terms) }
            sendEffect {
                Effect.Navigation.Terms
            }
            return
        }
        viewModelScope.launch {
            val result = appRepository.getTermsAndConditions()
            when (result.status) {
                ApiStatus.SUCCESS -> state { copy(terms = result.data ?: listOf()) }
                ApiStatus.ERROR -> sendEffect {
                    Effect.Result.ApiFail(result.error, lastEvent)
                }
                else -> { }
            }
            // The terms screen opens whether the fetch succeeded or failed.
            sendEffect {
                Effect.Navigation.Terms
            }
        }
    }

    private fun unbindBiometric() {
        viewModelScope.launch {
            state { copy(loading = true) }
            val result = userRepository.unbindBiometric()
            state { copy(loading = false) }
            when(result.status) {
                ApiStatus.SUCCESS -> {
                    state { copy(biometricEnabled = false) }
                    // Clearing the id to an empty string makes the next init report biometrics as
                    // disabled.
                    appManager.bioAuthUserId = ""
                }
                ApiStatus.ERROR -> sendEffect {
                    Effect.Result.ApiFail(result.error, lastEvent)
                }
                else -> { }
            }
        }
    }

    override fun setInitialState(): SettingsContract.State = SettingsContract.State()

    /**
     * Any event not matched here falls through to the empty else branch and is ignored.
     */
    override fun handleEvents(event: SettingsContract.Event) {
        when (event) {
            is SettingsContract.Event.BindBiometric -> bindBiometric()
            is SettingsContract.Event.UnbindBiometric -> unbindBiometric()
            is SettingsContract.Event.Call -> {
                // The number comes from state, so it is empty when the config had no contact.
                sendEffect { Effect.Result.Tel(viewState.value.contact) }
            }
            is SettingsContract.Event.SendEmail -> {
                sendEffect { Effect.Result.Email(viewState.value.email) }
            }
            is SettingsContract.Event.GetPrivacy -> getPrivacyPolicy()
            is SettingsContract.Event.GetTerms -> getTermsAndConditions()
            is SettingsContract.Event.ChangeLanguage -> event.language.let { newLanguage ->
                state { copy(language = newLanguage) }
                // The state gets the chosen language first, and then its locale is pushed to the
                // locale manager, which init reads from.
                localeManager.language = newLanguage.locale
            }
            is SettingsContract.Event.Navigate -> sendEffect { event.navigation }
            else -> { }
        }
    }
}
