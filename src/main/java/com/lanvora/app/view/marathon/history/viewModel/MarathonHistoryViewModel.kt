/*
 * Loads the user's marathon history and turns it into screen state. A GetHistory event launches a
 * repository call in viewModelScope and sets the loading flag around it. On success the call fills
 * records and derives three flags from the record statuses and the user manager; on error it sends
 * an ApiFail effect carrying the last event. Navigate events go straight out as effects, and state
 * starts from a default State().
 */
package com.lanvora.app.view.marathon.history.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.tormera.app_utils.extension.isTrue
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract.Effect
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract.Event
import com.lanvora.app.view.marathon.history.viewModel.MarathonHistoryContract.State
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class MarathonHistoryViewModel(
    val userManager: IUserManager,
    private val marathonRepository: IMarathonRepository,
): BaseViewModel<Event, State, Effect>() {

    private fun getMarathonHistory(){
        viewModelScope.launch {
            state { copy(loading = true) }
            val result = marathonRepository.getHistory()
            // Loading is cleared before the status is checked, so it turns off on success, error
            // and any other status alike.
            state { copy(loading = false) }
            when(result.status){
                ApiStatus.SUCCESS -> {
                    state {
                        copy(
                            records = result.data.orEmpty(),

                            shouldRemindAttempt = userManager.canStartMarathon,
                            // Shown when some record succeeded and none is still submitted
                            canSubmitted = result.data?.any{
                                it.status == MarathonStatus.Success
                            }.isTrue() && result.data?.none{
                                it.status == MarathonStatus.Submitted
                            }.isTrue(),
                            hasCertificate = result.data?.any{
                                it.status == MarathonStatus.Submitted
                            }.isTrue(),
                        )
                    }
                }
                ApiStatus.ERROR -> {
                    sendEffect { Effect.Result.ApiFail(result.error, lastEvent) }
                }
                else -> {}
            }
        }
    }


    override fun handleEvents(event: Event) {
        when (event) {
            is Event.GetHistory -> getMarathonHistory()
            is Event.Navigate -> sendEffect { event.navigation }
        }
    }

    override fun setInitialState() = State()
}
