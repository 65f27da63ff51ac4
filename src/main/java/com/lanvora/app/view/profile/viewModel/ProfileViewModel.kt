/*
 * Drives the profile screen by keeping user details, the password-change form, errors and loading
 * flags in one State, updated from Events and answered with Effects. On creation it shows the
 * cached user from userManager, then fetches the user from userRepository and, on success,
 * replaces both the cache and the state. Each password edit stores the field and re-runs
 * validation so the errors and enableNext stay in step. Network actions run in viewModelScope and
 * set a loading flag around the call; returned users go into userManager before init refreshes the
 * state.
 */
package com.lanvora.app.view.profile.viewModel

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.extension.hasValue
import com.tormera.app_utils.general.validator.IValidator
import com.tormera.app_utils.manager.ILocaleManager
import com.lanvora.app.R
import com.lanvora.app.application.base.IAppConfigProvider
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.User
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.repository.user.IUserRepository
import com.lanvora.app.view.profile.viewModel.ProfileContract.Effect
import com.lanvora.app.view.profile.viewModel.ProfileContract.Event
import com.lanvora.app.view.profile.viewModel.ProfileContract.State
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class ProfileViewModel(
    private val userManager: IUserManager,
    private val authRepository: IAuthRepository,
    private val userRepository: IUserRepository,
    val localeManager: ILocaleManager,
    private val passwordValidator: IValidator<String>,
    val appConfigProvider: IAppConfigProvider,
) : BaseViewModel<Event, State, Effect>() {

    /**
     * The cached user is applied first so fields show at once while getUser's request runs; if
     * that request fails, the cached values stay on screen.
     */
    init {
        init(userManager.user)
        getUser()
    }

    override fun setInitialState() = State()

    /**
     * Each Set*Password branch passes the event's value straight to validatePasswords and reads
     * the other two fields from viewState.
     */
    override fun handleEvents(event: Event) {
        when (event) {
            is Event.SetCurrentPassword -> {
                state { copy(currentPassword = event.password) }
                validatePasswords(event.password, viewState.value.newPassword, viewState.value.confirmPassword)
            }
            is Event.SetConfirmPassword -> {
                state { copy(confirmPassword = event.password) }
                validatePasswords(viewState.value.currentPassword, viewState.value.newPassword, event.password)
            }
            is Event.SetNewPassword -> {
                state { copy(newPassword = event.password) }
                validatePasswords(viewState.value.currentPassword, event.password, viewState.value.confirmPassword)
            }
            is Event.ChangePassword -> {
                changePassword()
            }
            is Event.RemoveProfileImage -> {
                removeProfileImage()
            }
            is Event.SetProfileImage -> {
                setProfileImage(event.bitmap)
            }
            is Event.Logout -> {
                logout()
            }
            is Event.Navigate -> {
                // Navigation events only forward their navigation object as an effect and leave
                // state untouched.
                sendEffect { event.navigation }
            }
        }
    }

    /**
     * Example: if the current password fails the validator, the new one passes and the confirm
     * field differs but is non-empty, then currentPasswordError and confirmPasswordError are set,
     * newPasswordError is empty and enableNext is false. Any edit also clears changePasswordError.
     */
    private fun validatePasswords(currentPassword: String, newPassword: String, confirmPassword: String) {
        val isCurrPasswordValid = passwordValidator.validate(currentPassword)
        val isPasswordValid = passwordValidator.validate(newPassword)
        val isConfirmPasswordValid = newPassword == confirmPassword

        state {
            copy(
                currentPasswordError = if(isCurrPasswordValid) "" else localeManager.string(
                    R.string.input_current_password_error, appConfigProvider.MIN_PASSWORD_CHARACTER_COUNT),
                newPasswordError = if(isPasswordValid) "" else localeManager.string(R.string.input_new_password_error),
                changePasswordError = ""
            )
        }

        // The confirm-password error is only recomputed while the new password is non-empty and
        // valid. Otherwise the previous confirm error stays as it was, even though enableNext
        // below still reflects the mismatch.
        if(newPassword.hasValue() && isPasswordValid) {
            // The hasValue check keeps an empty confirm field from being flagged before the user
            // has typed in it.
            state { copy(confirmPasswordError = if (isConfirmPasswordValid.not() && confirmPassword.hasValue()) localeManager.string(
                R.string.input_confirm_new_password_error)
            else "") }
        }

        // Empty new and confirm fields compare as equal, so the hasValue checks are what keep
        // enableNext false for a blank form.
        state { copy(enableNext = currentPassword.hasValue() && newPassword.hasValue() && confirmPassword.hasValue()
                    && isCurrPasswordValid && isPasswordValid && isConfirmPasswordValid) }
    }

    /**
     * Only the current and new passwords are sent; the confirm field matters only through
     * validation. loading is cleared before branching, so the spinner stops on both outcomes.
     */
    private fun changePassword() = viewModelScope.launch {
        state { copy(loading = true) }
        val res = authRepository.changePassword(
            oldPassword = viewState.value.currentPassword,
            newPassword = viewState.value.newPassword
        )
        state { copy(loading = false) }
        when (res.status) {
            ApiStatus.SUCCESS -> {
                // The Back effect is sent before the prompt flag is raised.
                sendEffect { Effect.Navigation.Back }
                state { copy(changePasswordPrompt = true) }
                // changePasswordPrompt is raised for 1500 ms and then reset, so it acts as a one-shot signal
                // rather than a lasting state.
                delay(1500)
                state { copy(changePasswordPrompt = false) }
            }
            ApiStatus.ERROR -> {
                // The message is localised to localeManager's current language and becomes an
                // empty string if the error or its message is null; the ApiFail effect also
                // carries lastEvent.
                state { copy(changePasswordError = res.error?.error?.message(localeManager.language).orEmpty()) }
                sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
            }
        }
    }

    /**
     * A success with null data leaves both the cache and the state unchanged.
     */
    private fun getUser() = viewModelScope.launch {
        val res = userRepository.getUser()
        when (res.status) {
            ApiStatus.SUCCESS -> {
                res.data?.let {
                    userManager.user = it
                    init(it)
                }
            }
            ApiStatus.ERROR -> {
                sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
            }
        }
    }

    /**
     * Nullable user fields become empty lists or strings so the state never holds null for them;
     * the image is copied as it is.
     */
    private fun init(user: User) = state {
        copy(
            profileImage = user.image,
            fullName = user.name ?: listOf(),
            name = user.nickname ?: listOf(),
            marathon = user.marathon?.name ?: listOf(),
            refId = user.refId ?: "",
            email = user.email ?: "",
            address = user.address ?: ""
        )
    }

    /**
     * Both outcomes emit Logout, so the screen leaves the session even when the server call fails.
     */
    private fun logout() = viewModelScope.launch {
        state { copy(loading = true) }
        val res = authRepository.logout()
        state { copy(loading = false) }
        when (res.status) {
            ApiStatus.SUCCESS -> {
                sendEffect { Effect.Result.Logout }
            }
            ApiStatus.ERROR -> {
                sendEffect { Effect.Result.Logout }
            }
        }
    }

    /**
     * On error the state is rebuilt from the cached user, putting back the image shown before the
     * request.
     */
    private fun removeProfileImage() = viewModelScope.launch {
        state { copy(profileImageLoading = true) }
        // Uses a separate profileImageLoading flag so the image spinner does not block the rest of the
        // screen.
        val res = userRepository.removeProfilePhoto()
        state { copy(profileImageLoading = false) }
        when (res.status) {
            ApiStatus.SUCCESS -> {
                res.data?.let { user ->
                    userManager.user = user
                    init(user)
                }
            }
            ApiStatus.ERROR -> {
                init(userManager.user)
                sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
            }
        }
    }

    /**
     * Follows the same pattern as removeProfileImage: the bitmap goes to the repository unchanged,
     * and on error the cached user is restored before ApiFail is sent.
     */
    private fun setProfileImage(bitmap: Bitmap) = viewModelScope.launch {
        state { copy(profileImageLoading = true) }
        val res = userRepository.updateProfilePhoto(bitmap)
        state { copy(profileImageLoading = false) }
        when (res.status) {
            ApiStatus.SUCCESS -> {
                res.data?.let { user ->
                    userManager.user = user
                    init(user)
                }
            }
            ApiStatus.ERROR -> {
                init(userManager.user)
                sendEffect { Effect.Result.ApiFail(res.error, lastEvent) }
            }
        }
    }


}
