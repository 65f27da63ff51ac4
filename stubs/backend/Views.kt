// Stand-in backend (not the real server): how its state is written out, in the field names of the
// app's models (User, Marathon, MarathonRecord, MarathonSummary, InboxMessage, TokenResult).
package backend

import java.util.Locale

/**
 * A list answer, written as ApiPaginationResponse: the whole list on one page.
 */
class Page(val items: List<Any?>)

/**
 * A raw answer that is not JSON, such as the certificate PNG or a stored photo.
 */
class Binary(val bytes: ByteArray, val contentType: String)

object Views {

    fun meta(total: Int) = mapOf("current_page" to 1, "last_page" to 1, "total_item" to total, "has_next_page" to false)

    fun user(store: Store, user: Account): Map<String, Any?> = mapOf(
        "id" to user.id,
        "name" to user.name,
        "nickname" to user.nickname,
        "bib_no" to user.bibNo,
        "tel" to user.tel,
        "email" to user.email,
        "address" to user.address,
        "photo" to user.photo,
        "marathon" to store.marathon(user.marathonId)?.let { marathon(store, it, user) }
    )

    /**
     * The marathon alone (app-load), or with the user's quota left and records, newest first.
     */
    fun marathon(store: Store, marathon: Marathon, user: Account? = null): Map<String, Any?> = mapOf(
        "id" to marathon.id,
        "start_at" to marathon.startAt,
        "end_at" to marathon.endAt,
        "name" to marathon.name,
        "init_quota" to marathon.initQuota,
        "quota" to (user?.let { store.quotaLeft(it) } ?: marathon.initQuota),
        "participant_title" to marathon.participantTitle,
        "distance" to marathon.distance,
        "max_speed" to marathon.maxSpeed,
        "records" to user?.let { store.recordsOf(it).sortedByDescending { record -> record.id }.map(::record) }
    )

    fun record(record: Record): Map<String, Any?> = mapOf(
        "id" to record.id,
        "status" to record.status,
        "active_time" to (record.run?.activeTime ?: 0L),
        "elapsed_time" to (record.run?.elapsedTime ?: 0L),
        "average_pace" to (record.run?.pace ?: 0L)
    )

    /**
     * The summary of a record from its stored run; the place is named from the middle of the
     * run's bounds. Weather is not known here and is left out.
     */
    fun summary(record: Record): Map<String, Any?> {
        val run = record.run
        return mapOf(
            "id" to record.id,
            "marathon_id" to record.marathonId,
            "start_at" to (run?.startAt ?: 0L),
            "end_at" to (run?.endAt ?: 0L),
            "active_time" to (run?.activeTime ?: 0L),
            "elapsed_time" to (run?.elapsedTime ?: 0L),
            "average_pace" to (run?.pace ?: 0L),
            "distance" to (run?.distance ?: 0L),
            "location" to location(run?.bounds.orEmpty()),
            "status" to record.status,
            "raw" to run?.raw
        )
    }

    private fun location(bounds: String): List<Translation> {
        val corners = bounds.split('|').map { corner -> corner.split(',').mapNotNull { it.trim().toDoubleOrNull() } }
        if (corners.size != 2 || corners.any { it.size != 2 }) return emptyList()
        val lat = (corners[0][0] + corners[1][0]) / 2
        val lng = (corners[0][1] + corners[1][1]) / 2
        val latText = String.format(Locale.ROOT, "%.4f° %s", Math.abs(lat), if (lat >= 0) "N" else "S")
        val lngText = String.format(Locale.ROOT, "%.4f° %s", Math.abs(lng), if (lng >= 0) "E" else "W")
        return listOf(Translation("en", "Around $latText, $lngText"), Translation("zh-HK", "約 $latText, $lngText"))
    }

    fun inbox(item: InboxItem): Map<String, Any?> = mapOf(
        "id" to item.id,
        "time" to item.time,
        "is_read" to item.read,
        "heading" to item.heading,
        "content" to item.content,
        "data" to mapOf("type" to item.type, "id" to item.targetId)
    )

    fun token(store: Store, token: String, user: Account) = mapOf("token" to token, "user" to user(store, user))
}
