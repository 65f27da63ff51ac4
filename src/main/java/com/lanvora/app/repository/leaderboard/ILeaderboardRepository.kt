package com.lanvora.app.repository.leaderboard

import com.tormera.api_utils.model.Resource
import com.lanvora.app.model.leaderboard.Leaderboard

/**
 * `ILeaderboardRepository.kt`: estas literalmente presentando el modulo del leaderboard.
 */
interface ILeaderboardRepository {
    /**
     * The result is a list, so it is read through the list handler.
     */
    suspend fun getLeaderboard(): Resource<List<Leaderboard>>
}
