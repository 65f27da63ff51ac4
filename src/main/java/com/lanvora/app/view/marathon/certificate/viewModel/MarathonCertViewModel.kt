/*
 * Loads the marathon certificate through the repository, keeps it in state and turns events into
 * state changes or effects. GetCert must succeed before ShareCert does anything, because sharing
 * reads the bitmap stored in state. Navigate events are re-emitted as their wrapped navigation
 * effect.
 */
package com.lanvora.app.view.marathon.certificate.viewModel

import androidx.lifecycle.viewModelScope

import com.tormera.api_utils.model.enums.ApiStatus
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertContract.Effect
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertContract.Event
import com.lanvora.app.view.marathon.certificate.viewModel.MarathonCertContract.State
import com.lanvora.app.viewModel.BaseViewModel

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class MarathonCertViewModel(
    private val marathonRepository: IMarathonRepository
) : BaseViewModel<Event, State, Effect>() {
    override fun setInitialState(): MarathonCertContract.State {
        return MarathonCertContract.State()
    }

    private fun getCertificate() {
        viewModelScope.launch {
            state { copy(loading = true) }

            val response = marathonRepository.getCertificate()

            // Loading is cleared before the status is checked, so it resets on success, error and
            // any other status alike.
            state { copy(loading = false) }

            when (response.status) {
                ApiStatus.SUCCESS -> state { copy(cert = response.data) }
                // The failure effect carries lastEvent with the error, next to the response's
                // error.
                ApiStatus.ERROR -> sendEffect { Effect.Result.ApiFail(response.error, lastEvent) }
                else -> Unit
            }
        }
    }

    override fun handleEvents(event: Event) {
        when (event) {
            Event.GetCert -> getCertificate()
            Event.ShareCert -> {
                val cert = viewState.value.cert
                // While no certificate is loaded, for example before GetCert succeeds or after a
                // failed load, ShareCert sends no effect.
                if (cert != null) {
                    sendEffect { Effect.Result.ShareImage(cert) }
                }
            }
            is Event.Navigate -> sendEffect { event.navigation }
        }
    }
}
