/*
 * Fetches the sponsor list and the title sponsor from two repositories as soon as the view model
 * is built, and puts each successful result into the screen state. A failed call sends an ApiFail
 * effect instead. Events from the view either store a chosen sponsor detail and ask to navigate,
 * or pass a navigation effect straight through.
 */
package com.lanvora.app.view.sponsors.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.repository.sponsor.ISponsorRepository
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.launch

class SponsorViewModel(
    private val appRepository: IAppRepository,
    private val sponsorRepository: ISponsorRepository,
) : BaseViewModel<SponsorContract.Event, SponsorContract.State, SponsorContract.Effect>() {

    // region: Lifecycle
    override fun setInitialState() = SponsorContract.State()

    // endregion

    init {
        // Each loader starts its own coroutine, so the two requests run independently and can
        // finish in either order.
        getTitleSponsor()
        getSponsors()
    }

    // region: private
    private fun getSponsors() {
        // Check if already cached
        if (viewState.value.sponsors != null) {
            state { copy(sponsors = viewState.value.sponsors) }
            return
        }
        
        viewModelScope.launch {
            val resource = sponsorRepository.getSponsors()
            // Only SUCCESS and ERROR are acted on; any other status leaves the state and effects
            // unchanged.
            when (resource.status) {
                ApiStatus.SUCCESS -> {
                    state { copy(sponsors = resource.data) }
                }
                ApiStatus.ERROR -> sendEffect {
                    // lastEvent is passed along with the error.
                    SponsorContract.Effect.Result.ApiFail(resource.error, lastEvent)
                }
                else -> {}
            }
        }
    }

    private fun getTitleSponsor() {
        // Check if already cached
        if (viewState.value.titleSponsor != null) {
            state { copy(titleSponsor = viewState.value.titleSponsor) }
            return
        }
        
        viewModelScope.launch {
            val resource = appRepository.getTitleSponsor()
            when (resource.status) {
                ApiStatus.SUCCESS -> {
                    state { copy(titleSponsor = resource.data) }
                }
                ApiStatus.ERROR -> sendEffect {
                    SponsorContract.Effect.Result.ApiFail(resource.error, lastEvent)
                }
                else -> {}
            }
        }
    }

    // endregion

    override fun handleEvents(event: SponsorContract.Event) {
        when (event) {
            is SponsorContract.Event.Detail -> {
                // The detail is written to state before the navigation effect is sent, so it is
                // already set when that effect goes out.
                state { copy(detail = event.detail) }
                sendEffect { SponsorContract.Effect.Navigation.ToSponsorDetail }
            }
            is SponsorContract.Event.Navigate -> {
                // The event carries a ready-made navigation effect, which is sent unchanged.
                sendEffect { event.navigation }
            }
            else -> {}
        }
    }
}
