/*
 * Describes the account activation screen through the ViewContract types. State holds form inputs,
 * the user, a photo, validation errors and loading and next-button flags. Event carries user input
 * and requested actions. Effect carries navigation targets and API failures.
 */
package com.lanvora.app.view.auth.activation.viewModel

import android.graphics.Bitmap
import com.tormera.api_utils.model.ApiError
import com.lanvora.app.model.general.User
import com.lanvora.app.viewModel.ViewContract

class ActivationContract : ViewContract {

	/**
	 * Every field has a default, so State() gives a form with no user, no photo and loading off.
	 */
	data class State(

		val user: User? = null,

		val photo: Bitmap? = null,

		val email: String = "",
		val activationCode: String = "",
		val newPassword: String = "",
		val confirmPassword: String = "",
		val facebookId: String = "",
		val googleId: String = "",
		val isLoading : Boolean = false,
		val enableNext : Boolean = false,
		val emailError : String = "",
		val activationError : Boolean = false,
		val newPasswordError : String = "",
		val confirmPasswordError : String = ""
	): ViewContract.ViewState

	sealed class Event : ViewContract.ViewEvent{

		data class SetPhoto(val photo: Bitmap): Event()
		data class SetEmail(val email: String): Event()
		data class SetActivationCode(val code: String): Event()
		data class SetPasswords(val newPassword: String, val confirmPassword: String): Event()

		object CheckActivationCode : Event()
		object ResetActivationCode : Event()
		object SetPasswordByCode : Event()
		object UpdateProfilePhoto : Event()
		object LinkFacebook : Event()
		object LinkGoogle : Event()
		object BindBiometric : Event()
		object CompleteActivation : Event()
		object Init : Event()
		/**
		 * Wraps a navigation effect as an event, so navigation requests can arrive alongside other
		 * events.
		 */
		data class Navigate(val navigation: Effect.Navigation) : Event()
	}

	sealed class Effect : ViewContract.ViewEffect{
		sealed class Navigation : Effect() {

			object ToMedia : Navigation()
			object ToPassword : Navigation()
			object ToProfile : Navigation()
			object ToBiometric : Navigation()
			object ToCompletion : Navigation()
			object Finish : Navigation()
			object Back : Navigation()
			object Gallery : Navigation()
			object Camera : Navigation()

			sealed class BottomSheet : Effect(){
				/**
				 * Nested in BottomSheet but extends Navigation, so a match over Navigation covers
				 * it.
				 */
				object ChoosePhoto : Navigation()
			}
		}

		sealed class Result : Effect(){
			/**
			 * Both fields are nullable; event defaults to null when no triggering event is
			 * attached.
			 */
			data class ApiFail(val error: ApiError?, val event: ViewContract.ViewEvent? = null ) : Result()
		}
	}
}
