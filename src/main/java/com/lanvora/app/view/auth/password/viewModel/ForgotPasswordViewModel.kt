/*
 * Drives a forgot-password flow in three steps: request a one-time code for an email, check that
 * code, then set a new password. Input events go through handleEvents, which updates the immutable
 * state with copy and runs validators that set per-field errors and the enableNext flag. Each
 * network step launches in viewModelScope, raises isLoading around the repository call, and on
 * success emits timer and navigation effects. The email and code stored in state by earlier steps
 * are read back by the later calls, so the screens must set them in order before the network steps
 * run.
 */
package com.lanvora.app.view.auth.password.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.extension.hasValue
import com.tormera.app_utils.general.validator.IValidator
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class ForgotPasswordViewModel(
    val localeManager: ILocaleManager,
    private val userManager: IUserManager,
    private val appManager: IAppManager,
    private val authRepository: IAuthRepository,
    private val emailValidator: IValidator<String>,
    private val passwordValidator: IValidator<String>
) :
    BaseViewModel<ForgotPasswordContract.Event, ForgotPasswordContract.State, ForgotPasswordContract.Effect>() {

    override fun setInitialState() = ForgotPasswordContract.State()

    /**
     * Every branch works only through state, event or sendEffect. Event types not listed here are
     * ignored.
     */
    override fun handleEvents(event: ForgotPasswordContract.Event) {
        when (event) {
            is ForgotPasswordContract.Event.CheckOtp -> checkOtp()

            is ForgotPasswordContract.Event.RequestOtp -> requestOtp()

            is ForgotPasswordContract.Event.ResetPassword -> resetPassword()

            is ForgotPasswordContract.Event.SetProgress -> state {
                copy(
                    timerProgress = event.progress
                )
            }

            is ForgotPasswordContract.Event.StartTimer -> sendEffect { ForgotPasswordContract.Effect.Result.StartTimer }

            is ForgotPasswordContract.Event.CancelTimer -> sendEffect { ForgotPasswordContract.Effect.Result.CancelTimer }

            is ForgotPasswordContract.Event.SetEmail -> {
                state { copy(email = event.email) }
                validateEmail(event.email)
            }

            is ForgotPasswordContract.Event.SetOtp -> {
                // The code's error is cleared only when a non-empty code arrives and an error is
                // showing. An empty input keeps the previous error.
                if (event.code.isNotEmpty() && viewState.value.otpError.isNotEmpty()) {
                    state { copy(otpError = "") }
                }
                state { copy(otp = event.code) }
                validateOtp(event.code)
            }

            is ForgotPasswordContract.Event.SetPasswords -> {
                state { copy(newPassword = event.newPassword, confirmPassword = event.confirmPassword) }
                validatePasswords(event.newPassword, event.confirmPassword)
            }

            is ForgotPasswordContract.Event.Navigate -> {
                // Errors are cleared before navigating, so the next screen does not show messages
                // left over from this one.
                state { copy(emailError = "", newPasswordError = "", confirmPasswordError = "", otpError = "") }
                sendEffect { event.navigation }
            }

            is ForgotPasswordContract.Event.Init -> {
                state { copy(emailError = "", newPasswordError = "", confirmPasswordError = "", otpError = "") }
            }

            else -> {

            }
        }
    }

    private fun checkOtp() {
        viewModelScope.launch {
            state { copy(isLoading = true) }

            // Email and code are read from state when the coroutine runs, so they must already
            // have been set through SetEmail and SetOtp.
            val resource = authRepository.checkOtp(viewState.value.email, viewState.value.otp)

            state { copy(isLoading = false) }

            when (resource.status) {
                ApiStatus.SUCCESS -> {
                    sendEffect { ForgotPasswordContract.Effect.Result.CancelTimer }
                    state { copy(enableNext = false) }
                    // Zeroing the timer progress goes through the event path, which runs the
                    // SetProgress copy above.
                    event { ForgotPasswordContract.Event.SetProgress(0L) }
                    sendEffect { ForgotPasswordContract.Effect.Navigation.ToResetPassword }
                }

                ApiStatus.ERROR -> {
                    // On failure the entered code is cleared and the server message, in the
                    // current language, becomes the code's error, or "" when there is none.
                    state {
                        copy(otp = "", otpError = resource.error?.error?.message(localeManager.language) ?: "")
                    }
                    // CheckOtp itself is passed with the failure, while the other two calls pass
                    // lastEvent.
                    sendEffect { ForgotPasswordContract.Effect.Result.ApiFail(resource.error, ForgotPasswordContract.Event.CheckOtp) }
                }

                else -> {

                }
            }
        }
    }

    private fun requestOtp() {
        viewModelScope.launch {
            // A new request first clears any old code, timer progress and email error, so the code
            // screen starts empty.
            state { copy(otp = "", timerProgress = 0L, isLoading = true, emailError = "") }

            val resource = authRepository.sendOtp(viewState.value.email)

            state { copy(isLoading = false) }

            when (resource.status) {
                ApiStatus.SUCCESS -> {
                    state {
                        copy(
                            enableNext = false,
                        )
                    }
                    event { ForgotPasswordContract.Event.SetProgress(0L) }
                    // The code from the response is fed through the SetOtp branch, which clears a
                    // code error and sets enableNext to whether the code is non-empty. With no
                    // code in the response it gets "", and enableNext stays false.
                    event { ForgotPasswordContract.Event.SetOtp(resource.data?.code ?: "") }
                    // The timer is started before moving to the code screen.
                    sendEffect { ForgotPasswordContract.Effect.Result.StartTimer }
                    sendEffect { ForgotPasswordContract.Effect.Navigation.ToOtp }
                }

                ApiStatus.ERROR -> {
                    state {
                        copy(
                            emailError = resource.error?.error?.message(localeManager.language) ?: "",
                        )
                    }
                    sendEffect { ForgotPasswordContract.Effect.Result.ApiFail(resource.error, lastEvent) }
                }

                else -> {

                }
            }
        }
    }

    private fun resetPassword() {
        viewModelScope.launch {
            state { copy(isLoading = true, newPasswordError = "", confirmPasswordError = "") }

            val resource = authRepository.resetPassword(
                viewState.value.email,
                viewState.value.otp,
                viewState.value.newPassword,
            )

            state { copy(isLoading = false) }

            when (resource.status) {
                ApiStatus.SUCCESS -> {
                    state { copy(enableNext = false) }
                    // The token and user are saved only when the response has data. The user is
                    // saved only when it is present.
                    resource.data?.let {
                        appManager.accessToken = it.token
                        it.user?.let { user -> userManager.user = user }
                    }
                    sendEffect { ForgotPasswordContract.Effect.Navigation.Finish }
                }

                ApiStatus.ERROR -> {
                    state {
                        copy(
                            newPasswordError = resource.error?.error?.message(localeManager.language) ?: ""
                        )
                    }
                    sendEffect { ForgotPasswordContract.Effect.Result.ApiFail(resource.error, lastEvent) }
                }

                else -> {

                }
            }
        }
    }

    /* Validations */

    private fun validateEmail(email: String) {
        // enableNext needs a non-empty email that the validator accepts. The error text depends
        // only on the validator, so whether an empty email shows an error is up to the validator.
        val emailIsValid = emailValidator.validate(email)
        state {
            copy(
                enableNext = email.isNotEmpty() && emailIsValid, emailError = if (!emailIsValid)
                    localeManager.string(R.string.input_email_error) else ""
            )
        }
    }

    private fun validateOtp(otp: String) {
        // Any non-empty code enables Next. Format and length are left to the server check.
        state { copy(enableNext = otp.isNotEmpty()) }
    }

    /**
     * Runs again on every change to either field, so the errors follow each keystroke.
     */
    private fun validatePasswords(newPassword: String, confirmPassword: String) {
        val passwordIsValid = passwordValidator.validate(newPassword)
        val passwordsAreSame = newPassword == confirmPassword

        state {
            copy(
                newPasswordError = if (passwordIsValid) ""
                else localeManager.string(R.string.input_new_password_error),
            )
        }

        // The mismatch error is updated only while the new password is non-empty and valid.
        // Otherwise it keeps its last value. For example, if "abc" fails the validator, only
        // newPasswordError changes.
        if (newPassword.hasValue() && passwordIsValid) {
            state {
                copy(
                    confirmPasswordError =
                    if (!passwordsAreSame && confirmPassword.hasValue())
                        localeManager.string(R.string.input_confirm_new_password_error) else ""
                )
            }
        }

        // Example: new "Secret12" that passes the validator with confirm "Secret1" leaves Next
        // disabled and shows the mismatch error. Matching values enable it.
        state {
            copy(
                enableNext = newPassword.hasValue()
                        && confirmPassword.hasValue()
                        && passwordIsValid
                        && passwordsAreSame
            )
        }
    }

}
