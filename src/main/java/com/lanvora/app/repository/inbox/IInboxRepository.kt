package com.lanvora.app.repository.inbox

import com.tormera.api_utils.model.Resource
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.inbox.InboxMessage

/**
 * `IInboxRepository.kt`: estas literalmente presentando el modulo del inbox.
 */
interface IInboxRepository {

    /**
     * The list is wrapped in a Resource, so a failed fetch comes back as a failure state, not as
     * an empty list.
     */
    suspend fun getInboxMessages(): Resource<List<InboxMessage>>

    suspend fun markAsRead(id: Int): Resource<GenericResult>
}
