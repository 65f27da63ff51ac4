/*
 * Fetches inbox messages and marks one as read through the API service. Each network request runs
 * inside call, and its outcome goes to the response handler, which turns it into a Resource.
 */
package com.lanvora.app.repository.inbox

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.Resource
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.inbox.InboxMessage

/**
 * `InboxRepository.kt`: esta clase implementa la API.
 */
class InboxRepository(
    private val apiClient: IApiClient<ApiInterface>,
    private val apiHandler: IApiResponseHandler
) : IInboxRepository {

    override suspend fun getInboxMessages(): Resource<List<InboxMessage>> {
        val result = call {
            apiClient.service.getInboxMessages()
        }
        // The list variant of the handler is used because this endpoint returns a collection of
        // messages.
        return apiHandler.handleListResult(result)
    }

    override suspend fun markAsRead(id: Int): Resource<GenericResult> {
        // The id is passed to the service unchanged, and the handler's single-result path wraps
        // the GenericResult reply.
        val result = call { apiClient.service.markAsRead(id) }
        return apiHandler.handleResult(result)
    }
}
