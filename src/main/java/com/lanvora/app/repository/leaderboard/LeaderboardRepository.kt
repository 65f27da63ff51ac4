/*
 * Loads the leaderboard from the API service by running the request inside call. The outcome then
 * goes to the handler's list path, which returns a Resource holding the Leaderboard entries.
 */
package com.lanvora.app.repository.leaderboard

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.Resource
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.model.leaderboard.Leaderboard

/**
 * `LeaderboardRepository.kt`: esta clase implementa la API.
 */
class LeaderboardRepository(
    private val apiClient: IApiClient<ApiInterface>,
    private val apiHandler: IApiResponseHandler
) : ILeaderboardRepository {

    override suspend fun getLeaderboard(): Resource<List<Leaderboard>> {
        val result = call { apiClient.service.getLeaderboard() }
        return apiHandler.handleListResult(result)
    }
}
