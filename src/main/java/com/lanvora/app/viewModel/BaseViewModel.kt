/*
 * Base for screen view models that turns events into state changes and one-off effects. Calling
 * event records the event and emits it into a shared flow. A coroutine started at construction
 * collects that flow and passes each event to handleEvents. Handlers change the Compose state
 * through state reducers and send effects into a channel, which views read as the effect flow.
 */
package com.lanvora.app.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
abstract class BaseViewModel<Event : ViewContract.ViewEvent, UiState : ViewContract.ViewState, Effect : ViewContract.ViewEffect> : ViewModel(){

    /**
     * Null until the first call to event, e.g. for a load started from a view model's init.
     */
    var lastEvent: Event? = null

    /**
     * Evaluated while the base class builds _viewState, so setInitialState runs before subclass
     * properties are initialized.
     */
    private val initialState: UiState by lazy{setInitialState()}

    abstract fun setInitialState(): UiState

    private val _viewState: MutableState<UiState> = mutableStateOf(initialState)
    val viewState: State<UiState> get() = _viewState

    /**
     * With no replay or buffer, emit waits until the collector takes each event, so handleEvents
     * receives events in order.
     */
    private val _event = MutableSharedFlow<Event>()

    /**
     * handle your event right here, in the abstract function
     */
    abstract fun handleEvents(event: Event)

    /**
     * A rendezvous channel: each effect goes to one collector, and send waits until something is
     * collecting.
     */
    private val _effect = Channel<Effect>()
    val effect: Flow<Effect> = _effect.receiveAsFlow()

    init {
        subscribeToEvents()
    }

    /**
     * subscribes to events and calls [handleEvents]
     */
    private fun subscribeToEvents() {
        viewModelScope.launch {
            _event.collect {
                handleEvents(it)
            }
        }
    }

    /**
     * triggers effect.
     */
    protected fun sendEffect(builder: () -> Effect) {
        val effectValue = builder()
        viewModelScope.launch { _effect.send(effectValue) }
    }

    /**
     * triggers event.
     */
    fun event(builder: () -> Event){
        val event = builder()
        lastEvent = event
        viewModelScope.launch { _event.emit(event)}
    }

    open fun state(reducer: UiState.() -> UiState){
        // Applies the reducer to the current value; for example, the reducer { copy(count = count
        // + 1) } on a data class state turns count 2 into 3.
        _viewState.value = viewState.value.reducer()
    }

}
