/*
 * Fetches event content from the repository as soon as the view model is built, and publishes it
 * through State. A loading flag is set around the call. On success the about and organizer entries
 * are picked out of the returned list; on error an ApiFail effect is sent. In handleEvents only
 * Navigate produces an effect.
 */
package com.lanvora.app.view.event.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.lanvora.app.model.enums.ContentSlug
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.view.event.viewModel.EventContract.Effect
import com.lanvora.app.view.event.viewModel.EventContract.Event
import com.lanvora.app.view.event.viewModel.EventContract.State
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.launch

class EventViewModel(private val appRepository: IAppRepository) : BaseViewModel<Event, State, Effect>() {

    init {
        getEventInfo()
    }

    private fun getEventInfo() {
        viewModelScope.launch {
            state { copy(loading = true) }
            val resource = appRepository.getEventInfo()
            // The flag is cleared before the status is checked, so it goes back to false on
            // success, on error and on any other status alike.
            state { copy(loading = false) }

            when(resource.status) {
                ApiStatus.SUCCESS -> {
                    // A success with null data leaves the state unchanged apart from the cleared
                    // loading flag.
                    resource.data?.let { data ->
                        state {
                            // Each field takes the first entry whose session matches its slug, so
                            // later duplicates are ignored and a missing slug leaves the field
                            // null.
                            copy(
                                aboutTheEvent = data.firstOrNull { it.session == ContentSlug.About },
                                organizer = data.firstOrNull { it.session == ContentSlug.Organizer }
                            )
                        }
                    }
                }
                ApiStatus.ERROR -> {
                    sendEffect {
                        Effect.Result.ApiFail(
                            resource.error, lastEvent
                        )
                    }
                }
                else -> Unit
            }
        }
    }

    override fun setInitialState(): State = State()

    override fun handleEvents(event: Event) {
        when (event) {
            is Event.About -> {  }
            is Event.Organizer -> {  }

            is Event.Navigate -> sendEffect { event.navigation }
        }
    }
}
