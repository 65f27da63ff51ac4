/*
 * Builds a LeaderboardRepository from the ApiInterface client and response handler resolved in the
 * given Koin scope; lookup parameters are ignored.
 */
package com.lanvora.app.application

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.repository.leaderboard.ILeaderboardRepository
import com.lanvora.app.repository.leaderboard.LeaderboardRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each scope.get resolves by type alone, so both bindings must be registered without a qualifier.
 */
val LeaderboardRepositoryFactory: (Scope, ParametersHolder) -> ILeaderboardRepository = { scope, _ ->
    LeaderboardRepository(
        scope.get<IApiClient<ApiInterface>>(),
        scope.get<IApiResponseHandler>()
    )
}
