package com.lanvora.app.view.inbox.viewModel

import androidx.lifecycle.viewModelScope
import com.tormera.api_utils.model.enums.ApiStatus
import com.lanvora.app.model.inbox.InboxMessage
import com.lanvora.app.repository.inbox.IInboxRepository
import com.lanvora.app.service.base.INotificationService
import com.lanvora.app.viewModel.BaseViewModel
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class InboxViewModel(private val inboxRepository: IInboxRepository, private val notificationService: INotificationService) :
    BaseViewModel<InboxContract.Event, InboxContract.State, InboxContract.Effect>() {
    override fun setInitialState(): InboxContract.State {
        // Placeholder items shown while the inbox is loading
        val mocked = (0..10).map {
            InboxMessage(it)
        }
        return InboxContract.State(initializing = true, messages = mocked)
    }

    override fun handleEvents(event: InboxContract.Event) {
        if (event is InboxContract.Event.GetInboxMessages) getInboxMessages()
        else if (event is InboxContract.Event.MarkAsRead) markAsRead(event.inboxId)
        else if (event is InboxContract.Event.Navigate) {
            sendEffect { event.navigation }
        }
    }

    private fun getInboxMessages() = viewModelScope.launch {
        state { copy(loading = true) }
        val response = inboxRepository.getInboxMessages()
        state { copy(initializing = false, loading = false) }
        when (response.status) {
            ApiStatus.SUCCESS -> {
                state {
                    copy(messages = response.data ?: listOf())
                }
            }
            ApiStatus.ERROR -> {
                sendEffect {
                    InboxContract.Effect.Result.ApiFail(response.error, lastEvent)
                }
            }
            else -> Unit
        }
    }

    private fun markAsRead(id: Int) = viewModelScope.launch {
        state {
            val messages = viewState.value.messages
            messages.find {
                it.id == id
            }?.isRead = true
            copy(loading = true, messages = messages)
        }
        val response = inboxRepository.markAsRead(id)
        state { copy(loading = false) }
        when (response.status) {
            ApiStatus.SUCCESS -> {
                val messages = viewState.value.messages
                val hasUnreadMessages = messages.any { !it.isRead }
                notificationService.notificationStateChanged.onNext(hasUnreadMessages)
            }
            else -> Unit
        }
    }

}
