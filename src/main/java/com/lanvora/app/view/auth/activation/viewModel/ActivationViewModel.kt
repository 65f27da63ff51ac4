/*
 * Runs an account activation flow: email and activation code, then a new password, a profile
 * photo, optional biometric binding, and completion. Input events store a value and rerun
 * validation, which sets enableNext and error texts. Action events launch a coroutine that calls
 * the auth or user repository. Each one sets isLoading around the call and, on success, emits a
 * navigation effect to the next step. The password and photo steps write the session into
 * appManager and userManager, and biometric binding reads that user back, so these steps rely on
 * running in order. Most failures set an error field and emit ApiFail with lastEvent.
 */
package com.lanvora.app.view.auth.activation.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.extension.hasValue
import com.tormera.app_utils.general.validator.IValidator
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.User
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.repository.user.IUserRepository
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract.Effect
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract.Event
import com.lanvora.app.view.auth.activation.viewModel.ActivationContract.State
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * The validators only drive enableNext and the error texts. The shown code never checks enableNext
 * before calling a repository.
 */
@OptIn(InternalCoroutinesApi::class)
class ActivationViewModel(private val localeManager: ILocaleManager,
                          private val userManager: IUserManager,
                          private val appManager: IAppManager,
                          private val authRepository: IAuthRepository,
                          private val userRepository: IUserRepository,
                          private val emailValidator: IValidator<String>,
                          private val passwordValidator: IValidator<String>): BaseViewModel<Event, State, Effect>()
{

    override fun setInitialState(): State
    {
        return State()
    }

    /**
     * Init and Navigate both clear all four error fields, so a message from one screen is not
     * shown on the next. Navigate passes its navigation effect through unchanged.
     */
    override fun handleEvents(event: Event)
    {
        when(event)
        {
            is Event.SetPhoto -> state { copy(photo = event.photo) }
            is Event.SetEmail ->
            {
                state { copy(email = event.email) }
                // The new email is validated together with the code already held, so enableNext
                // reflects both fields after either one changes.
                validate(event.email, viewState.value.activationCode)
            }
            is Event.SetActivationCode ->
            {
                state { copy(activationCode = event.code) }
                validate(viewState.value.email, event.code)
            }
            is Event.SetPasswords ->
            {
                // Both passwords arrive in one event, so the match check always compares a pair
                // that was set together.
                state { copy(newPassword = event.newPassword, confirmPassword = event.confirmPassword) }
                validatePasswords(event.newPassword, event.confirmPassword)
            }
            is Event.CheckActivationCode -> checkActivationCode()
            is Event.ResetActivationCode -> resetActivationCode()
            is Event.SetPasswordByCode -> setPasswordByCode()
            is Event.UpdateProfilePhoto -> updateProfilePhoto()
            is Event.BindBiometric -> bindBiometric()
            is Event.LinkFacebook -> linkFacebook()
            is Event.LinkGoogle -> linkGoogle()
            is Event.CompleteActivation -> completeActivation()
            is Event.Init -> state { copy(emailError = "", activationError = false, newPasswordError = "", confirmPasswordError = "") }
            is Event.Navigate ->
            {
                state { copy(emailError = "", activationError = false, newPasswordError = "", confirmPasswordError = "") }
                sendEffect { event.navigation }
            }
        }
    }

    private fun checkActivationCode()
    {
        viewModelScope.launch {
            // Errors are cleared before the request so a retry starts clean. isLoading is reset
            // whatever the status, so a status other than SUCCESS or ERROR only ends loading.
            state { copy(isLoading = true, emailError = "", activationError = false) }
            val res = authRepository.checkActivationCode(viewState.value.email, viewState.value.activationCode)
            state { copy(isLoading = false) }
            when(res.status)
            {
                // enableNext is cleared so the submit state stays off until the next screen validates
                // its own input.
                ApiStatus.SUCCESS -> { state { copy(enableNext = false) }; sendEffect { Effect.Navigation.ToPassword } }
                ApiStatus.ERROR ->
                {
                    // activationError marks the code field, and the ApiFail effect carries the
                    // failure to the view.
                    state { copy(activationError = true) }
                    sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
                }
                else -> {}
            }
        }
    }

    private fun resetActivationCode()
    {
        viewModelScope.launch {
            state { copy(isLoading = true, emailError = "", activationError = false) }
            val res = authRepository.resetActivation(viewState.value.email)
            state { copy(isLoading = false) }
            when(res.status)
            {
                ApiStatus.SUCCESS ->
                {
                    state { copy(enableNext = false) }
                    // The returned code goes back through the SetActivationCode event, so it is
                    // stored and validation runs again. A missing code becomes "", which leaves
                    // enableNext false.
                    event { Event.SetActivationCode(res.data?.code ?: "") }
                }
                ApiStatus.ERROR -> state { copy(activationError = true) }
                else -> {}
            }
        }
    }

    private fun setPasswordByCode()
    {
        viewModelScope.launch {
            state { copy(isLoading = true, newPasswordError = "", confirmPasswordError = "") }
            val res = authRepository.setPasswordByCode(viewState.value.email, viewState.value.activationCode, viewState.value.newPassword)
            state { copy(isLoading = false) }
            when(res.status)
            {
                ApiStatus.SUCCESS ->
                {
                    state { copy(enableNext = false) }
                    // A null data block stores nothing, but navigation to the profile step still
                    // happens. A null user leaves state.user as it was, while userManager is set
                    // to User.NULL_USER.
                    res.data?.let { it ->
                        appManager.accessToken = it.token
                        it.user?.let { u -> state { copy(user = u) } }
                        userManager.user = it.user ?: User.NULL_USER
                    }
                    sendEffect { Effect.Navigation.ToProfile }
                }
                ApiStatus.ERROR ->
                {
                    // The error message is resolved for the current locale language. If there is
                    // no error body, the field gets "" and only the ApiFail effect reports the
                    // failure.
                    state { copy(newPasswordError = res.error?.error?.message(localeManager.language) ?: "") }
                    sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
                }
                else -> {}
            }
        }
    }

    private fun updateProfilePhoto()
    {
        viewModelScope.launch {
            state { copy(isLoading = true) }
            // The photo is sent as held in state, with no check here that one was set.
            val res = userRepository.updateProfilePhoto(viewState.value.photo)
            state { copy(isLoading = false) }
            when(res.status)
            {
                ApiStatus.SUCCESS ->
                {
                    // This follows the same pattern as the password step: state.user changes only
                    // on non-null data, while userManager falls back to User.NULL_USER.
                    res.data?.let { state { copy(user = it) } }
                    userManager.user = res.data ?: User.NULL_USER
                    sendEffect { Effect.Navigation.ToBiometric }
                }
                ApiStatus.ERROR -> sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
                else -> {}
            }
        }
    }

    private fun bindBiometric()
    {
        viewModelScope.launch {
            state { copy(isLoading = true) }
            // On success, bioAuthUserId takes the id of whatever user userManager holds. Normally
            // that user was stored by the password or photo step. If it was NULL_USER, that user's
            // id is saved as is.
            val res = userRepository.bindBiometric(appManager.appId)
            state { copy(isLoading = false) }
            when(res.status)
            {
                ApiStatus.SUCCESS ->
                {
                    appManager.bioAuthUserId = userManager.user.id.toString()
                    // Completion is called directly rather than raised as an event, so no event is
                    // recorded for it.
                    completeActivation()
                }
                ApiStatus.ERROR -> sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
                else -> {}
            }
        }
    }

    /**
     * Both link events are accepted but produce no state change or effect.
     */
    private fun linkFacebook()
    {
        // No-op
    }

    private fun linkGoogle()
    {
        // No-op
    }

    /**
     * No request is made here. This runs both for the CompleteActivation event and after a
     * successful biometric bind.
     */
    private fun completeActivation()
    {
        sendEffect { Effect.Navigation.ToCompletion }
    }

    /**
     * Example: email "ab" failing the validator with code "123" gives enableNext false and sets
     * emailError. A valid email with code "" gives enableNext false with no emailError.
     */
    private fun validate(email: String, code: String)
    {
        val isEmailValid = emailValidator.validate(email)
        state {
            // enableNext needs a non-empty email and code plus a passing email check. activationError is
            // cleared on every edit.
            copy(enableNext = email.hasValue() && code.hasValue() && isEmailValid,
                emailError = if(!isEmailValid) localeManager.string(R.string.input_email_error) else "",
                activationError = false)
        }
    }

    /**
     * Example: a new password that passes, with confirm "abc" that differs, sets
     * confirmPasswordError and enableNext false. With confirm "" there is no confirm error, but
     * enableNext stays false.
     */
    private fun validatePasswords(newPassword: String, confirmPassword: String)
    {
        val isPasswordValid = passwordValidator.validate(newPassword)
        val passwordsMatch = newPassword == confirmPassword
        state { copy(newPasswordError = if(!isPasswordValid) localeManager.string(R.string.input_new_password_error) else "") }
        // When the new password is empty or fails the check, confirmPasswordError keeps its
        // previous value rather than being recomputed.
        if(newPassword.hasValue() && isPasswordValid)
        {
            state {
                copy(confirmPasswordError = if(!passwordsMatch && confirmPassword.hasValue()) localeManager.string(R.string.input_confirm_password_error) else "")
            }
        }
        state {
            copy(enableNext = newPassword.hasValue() && confirmPassword.hasValue() && isPasswordValid && passwordsMatch)
        }
    }
}
