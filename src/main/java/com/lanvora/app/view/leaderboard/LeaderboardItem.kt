package com.lanvora.app.view.leaderboard

sealed class LeaderboardItem(open val field1: String, open val field2: String, open val field3: String) {
    data class HeadlineItem(
        override val field1: String,
        override val field2: String,
        override val field3: String
    ) : LeaderboardItem(field1, field2, field3)

    /**
     * Rank, name and elapsed time fill the base's field1, field2 and field3 in that order, so
     * generic code reading fields sees them as three columns.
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
