// Stand-in backend (not the real server): what the app loads to show itself. App configuration,
// content by slug, sponsors, and each user's inbox.
package backend

object AppInfo {

    /**
     * GET app-load: versions, contact, leaderboard flag, and the marathons with their window.
     */
    fun appLoad(store: Store, request: Request): Any {
        val config = store.config
        return mapOf(
            "configurations" to mapOf(
                "aos_min_version" to config.minVersion,
                "aos_latest_version" to config.latestVersion,
                "contact_email" to config.contactEmail,
                "contact_tel" to config.contactTel,
                "leaderboard_enable" to config.leaderboardEnabled,
                "marathon_start_time" to store.marathons.minOf { it.startAt },
                "marathon_end_time" to store.marathons.maxOf { it.endAt }
            ),
            "marathon" to store.marathons.map { Views.marathon(store, it) }
        )
    }

    /**
     * GET content/{content-slug}: one or more slugs joined by commas, in the order asked; unknown
     * slugs are skipped, and none known at all is a 404.
     */
    fun content(store: Store, request: Request): Any {
        val slugs = request.path["content-slug"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val items = slugs.distinct().mapNotNull { slug -> store.content.firstOrNull { it.slug == slug } }
        if (items.isEmpty()) throw ApiFailure(404, "CONTENT_NOT_FOUND")
        return Page(items)
    }

    fun sponsors(store: Store, request: Request): Any = Page(store.sponsors)

    /**
     * GET notification/inbox: the user's messages, newest first.
     */
    fun inbox(store: Store, request: Request): Any =
        Page(messages(store, request).sortedByDescending { it.time }.map(Views::inbox))

    /**
     * PUT notification/inbox/read/{inbox_id}.
     */
    fun markAsRead(store: Store, request: Request): Any {
        val id = request.pathInt("inbox_id")
        val item = messages(store, request).firstOrNull { it.id == id } ?: throw ApiFailure(404, "MESSAGE_NOT_FOUND")
        item.read = true
        return unreadCount(store, request)
    }

    /**
     * GET notification/inbox/unread-count.
     */
    fun unreadCount(store: Store, request: Request): Any =
        mapOf("unread" to messages(store, request).count { !it.read })

    private fun messages(store: Store, request: Request) = store.inbox.filter { it.userId == request.user.id }
}
