/*
 * Defines the profile screen's contract as user events, one immutable state snapshot and one-off
 * effects, each tagged with a ViewContract marker interface. Navigate wraps an Effect.Navigation,
 * so navigation requests can come in through the event stream. Every State field has a default, so
 * State() gives the starting screen.
 */
package com.lanvora.app.view.profile.viewModel

import android.graphics.Bitmap
import com.tormera.api_utils.model.ApiError
import com.tormera.api_utils.model.Translation
import com.lanvora.app.viewModel.ViewContract

class ProfileContract : ViewContract {

    sealed class Event : ViewContract.ViewEvent {
        object Logout : Event()
        object RemoveProfileImage : Event()
        data class SetProfileImage(val bitmap: Bitmap) : Event()
        data class SetCurrentPassword(val password: String) : Event()
        data class SetNewPassword(val password: String) : Event()
        data class SetConfirmPassword(val password: String) : Event()
        object ChangePassword : Event()
        data class Navigate(val navigation: Effect.Navigation) : Event()
    }

    /**
     * profileImage is typed Any?, so it can hold any value, or null when unset.
     */
    data class State(
        val loading: Boolean = false,
        val profileImageLoading: Boolean = false,
        val profileImage: Any? = null,
        val name: List<Translation> = listOf(),
        val fullName: List<Translation> = listOf(),
        val marathon: List<Translation> = listOf(),
        val refId: String = "",
        val email: String = "",
        val address: String = "",
        val facebookId: String? = null,
        val googleId: String? = null,
        val currentPassword: String = "",
        val newPassword: String = "",
        val confirmPassword: String = "",
        val currentPasswordError: String = "",
        val newPasswordError: String = "",
        val confirmPasswordError: String = "",
        val enableNext: Boolean = false,
        val changePasswordError: String = "",
        val changePasswordPrompt: Boolean = false
    ) : ViewContract.ViewState

    sealed class Effect : ViewContract.ViewEffect {

        sealed class Result : Effect() {
            /**
             * Carries a possibly null ApiError together with an optional view event, which is null
             * by default.
             */
            data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null) : Result()
            /**
             * Declared inside Result but extends Effect directly, so it is not a Result subtype; a
             * when over Result sees only ApiFail.
             */
            object Logout : Effect()
        }

        sealed class Navigation : Effect() {
            object Back : Navigation()
            object Camera : Navigation()
            object Gallery : Navigation()
            object ChangePassword : Navigation()
            /**
             * Bottom-sheet targets form a nested sealed level, so they can be matched as a group
             * or one at a time.
             */
            sealed class BottomSheet : Navigation() {
                object ProfileImage : BottomSheet()
                object Logout : BottomSheet()
            }
        }

    }

}
