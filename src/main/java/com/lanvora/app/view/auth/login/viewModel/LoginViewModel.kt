/*
 * Drives a login screen by holding its state, turning UI events into state changes, and emitting
 * navigation or result effects. On creation it enables the biometric option from a stored id and
 * loads landing content. Credential, biometric and landing requests run in viewModelScope, set
 * isLoading around each repository call, and branch on ApiStatus. Both login paths hand a
 * successful result to login(TokenResult?), which stores the token and user in the managers and
 * then finishes the flow. Each field edit re-runs validation, which recomputes enableNext and the
 * per-field error text.
 */
package com.lanvora.app.view.auth.login.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.extension.hasValue
import com.tormera.app_utils.general.validator.IValidator
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.api.TokenResult
import com.lanvora.app.model.enums.ContentSlug
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.view.auth.login.viewModel.LoginContract.Effect
import com.lanvora.app.view.auth.login.viewModel.LoginContract.Effect.Navigation
import com.lanvora.app.view.auth.login.viewModel.LoginContract.Effect.Result
import com.lanvora.app.view.auth.login.viewModel.LoginContract.Event
import com.lanvora.app.view.auth.login.viewModel.LoginContract.State
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class LoginViewModel(internal val localeManager: ILocaleManager,
                     private val userManager: IUserManager,
                     private val appManager: IAppManager,
                     private val authRepository: IAuthRepository,
                     private val appRepository: IAppRepository,
                     private val emailValidator: IValidator<String>,
                     private val passwordValidator: IValidator<String>,
                     internal val configProvider: IAppConfigProvider) : BaseViewModel<Event, State, Effect>() {

    init {
        // The biometric option starts enabled only when appManager already holds a non-empty
        // bioAuthUserId.
        state { copy(isBiometricEnabled = appManager.bioAuthUserId.isNotEmpty()) }
        getContent()
    }

    override fun setInitialState(): State = State()

    override fun handleEvents(event: Event) {
        if (event is Event.LoginByBiometric)
            loginByBiometric()
        else if (event is Event.LoginByFacebook)
            loginByFacebook()
        else if (event is Event.LoginByGoogle)
            loginByGoogle()
        else if (event is Event.Login)
            login()
        else if (event is Event.SetEmail) {
            // Editing a field drops any earlier loginError, so the failure indicator clears once
            // the input changes, and validate then recomputes the field errors.
            state { copy(email = event.email, loginError = false) }
            validate()
        } else if (event is Event.SetPassword) {
            state { copy(password = event.password, loginError = false) }
            validate()
        } else if (event is Event.Navigate) {
            // The entered credentials are wiped before the navigation effect is emitted, so they
            // are not kept when the user returns to this screen.
            state { copy(email = "", password = "") }
            sendEffect { event.navigation }
        } else if (event is Event.Init)
            // Init resets only the error fields and keeps the email and password already typed.
            state { copy(emailError = "", passwordError = "", loginError = false) }
        else if (event is Event.Skip) {
            // This sets the same portal flag that a successful login sets, then finishes without
            // storing a token.
            appManager.isPortalPrompted = true
            sendEffect { Navigation.Finish }
        }
    }


    private fun getContent() {
        viewModelScope.launch {
            state { copy(isLoading = true, loginError = false) }
            val r = appRepository.getLandingContent()
            state { copy(isLoading = false) }
            // isLoading is cleared before the branch, so every status ends loading. Only SUCCESS
            // changes content, and an error leaves slogan and sponsor as they were.
            when (r.status) {
                ApiStatus.SUCCESS -> {
                    state {
                        // Each field takes the first entry whose session matches its slug. A null
                        // list or no match leaves that field null.
                        copy(slogan = r.data?.firstOrNull { it.session == ContentSlug.LandingSlogan }?.headline,
                            sponsor = r.data?.firstOrNull { it.session == ContentSlug.LandingSponsors }?.image)
                    }
                }
                ApiStatus.ERROR -> {}
                else -> {
                }
            }
        }
    }

    private fun loginByFacebook() {
    }

    private fun loginByGoogle() {

    }

    private fun loginByBiometric() {
        viewModelScope.launch {
            state { copy(isLoading = true, loginError = false) }
            val r = authRepository.biometricLogin(appManager.appId)
            state { copy(isLoading = false) }
            when (r.status) {
                ApiStatus.SUCCESS -> login(r.data)
                ApiStatus.ERROR -> {
                    // A failed biometric login clears the stored id, so the init check will not
                    // re-enable the option for this user on a later launch.
                    appManager.bioAuthUserId = ""
                    state { copy(isBiometricEnabled = false, loginError = true) }
                    sendEffect { Result.ApiFail(r.error, lastEvent) }
                }
                else -> {
                }
            }
        }
    }

    private fun login() {
        viewModelScope.launch {
            state { copy(isLoading = true, loginError = false) }
            // The credentials are read from the state current when the coroutine runs, not from
            // the event.
            val r = authRepository.login(viewState.value.email, viewState.value.password)
            state { copy(isLoading = false) }
            when (r.status) {
                ApiStatus.SUCCESS -> {
                    login(r.data)
                }
                ApiStatus.ERROR -> {
                    state { copy(loginError = true) }
                    sendEffect { Result.ApiFail(r.error, lastEvent) }
                }
                else -> {
                }
            }
        }
    }

    private fun validate() {
        state { copy(loginError = false) }
        // Both validators always run. For example, a valid email with a too-short password gives
        // enableNext false, an empty emailError, and a passwordError formatted with
        // MIN_PASSWORD_CHARACTER_COUNT.
        val isEmailValid = emailValidator.validate(viewState.value.email)
        val isPasswordValid = passwordValidator.validate(viewState.value.password)
        state {
            copy(enableNext = email.hasValue() && password.hasValue() && isEmailValid && isPasswordValid,
                emailError = if (!isEmailValid) localeManager.string(R.string.input_email_error) else "",
                passwordError = if (!isPasswordValid) localeManager.string(R.string.input_password_warning, configProvider.MIN_PASSWORD_CHARACTER_COUNT) else "")
        }

    }

    /**
     * When data is null nothing is stored, but Finish is still sent.
     */
    private fun login(data: TokenResult?) {
        data?.let {
            appManager.accessToken = it.token
            appManager.isPortalPrompted = true
            // The user is replaced only when the token result carries one, so otherwise
            // userManager keeps its previous user.
            it.user?.let {
                userManager.user = it
            }
        }
        sendEffect { Navigation.Finish }
        // When hasMarathonAttempt is true, both effects are emitted, with Finish first and
        // ToMarathon second.
        if (userManager.hasMarathonAttempt) {
            sendEffect { Navigation.ToMarathon }
        }
    }
}
