package com.lanvora.app.view.leaderboard

sealed class LeaderboardItem(open val rankColumn: String, open val nameColumn: String, open val timeColumn: String) {
    data class HeadlineItem(
        override val rankColumn: String,
        override val nameColumn: String,
        override val timeColumn: String
    ) : LeaderboardItem(rankColumn, nameColumn, timeColumn)

    /**
     * Rank, name and elapsed time fill the base's rankColumn, nameColumn and timeColumn in that
     * order, so generic code reading fields sees them as three columns.
     */
    data class RankingItem(
        val rank: String,
        val name: String,
        val elapsedTime: String,
        val self: Boolean,
        val outOfRange: Boolean
    ) : LeaderboardItem(
        rank, name, elapsedTime
    )

    /**
     * All three fields are empty strings; it carries no text.
     */
    object SeparatorItem : LeaderboardItem("", "", "")
}
