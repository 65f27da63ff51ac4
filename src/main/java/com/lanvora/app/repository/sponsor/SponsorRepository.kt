/*
 * Loads sponsor content from the API and rewraps the handler's outcome into a new Resource with
 * the same status.
 */
package com.lanvora.app.repository.sponsor

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.enums.ApiStatus
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.model.sponsor.SponsorContent

class SponsorRepository(
    private val apiClient: IApiClient<ApiInterface>,
    private val apiHandler: IApiResponseHandler
) : ISponsorRepository {

    override suspend fun getSponsors(): Resource<List<SponsorContent>> {
        val result = call { apiClient.service.getSponsors() }
        // The handler turns the wrapped call result into a Resource, and that Resource's status
        // selects the branch below.
        val resource = apiHandler.handleListResult(result)
        // Used as an expression, this when must cover every ApiStatus value. On ERROR any data is
        // dropped and only the error is passed on.
        return when (resource.status) {
            ApiStatus.SUCCESS -> Resource(ApiStatus.SUCCESS, resource.data)
            ApiStatus.ERROR -> Resource(ApiStatus.ERROR, error = resource.error)
        }
    }
}
