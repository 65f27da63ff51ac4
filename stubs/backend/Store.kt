// Stand-in backend (not the real server): the in-memory state it works on, loaded fresh from
// /backend/data.json at every start. Nothing is written back; a restart begins from the file again.
package backend

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One localized text, as the app's Translation model reads it ("en" and "zh-HK").
 */
class Translation(
    @SerializedName("locale") val locale: String,
    @SerializedName("message") val message: String
)

class Account(
    val id: Int,
    val email: String,
    var password: String?,
    var active: Boolean,
    var activationCode: String?,
    val name: List<Translation>,
    val nickname: List<Translation>,
    val bibNo: String?,
    val tel: String?,
    val address: String?,
    val marathonId: Int?,
    var photo: String? = null
) {
    /**
     * English name, the one the leaderboard and the certificate print.
     */
    val displayName: String
        get() = name.firstOrNull { it.locale == "en" }?.message ?: email
}

class Marathon(
    val id: Int,
    val name: List<Translation>,
    val participantTitle: List<Translation>,
    val initQuota: Int,
    val distance: Double,
    val maxSpeed: Float,
    val startAt: Date,
    val endAt: Date
) {
    fun isOpen(now: Date = Date()) = !now.before(startAt) && !now.after(endAt)
}

/**
 * A run as the app applies it: times in epoch seconds, durations in seconds, distance in meters.
 */
class Run(
    val startAt: Long,
    val endAt: Long,
    val activeTime: Long,
    val elapsedTime: Long,
    val averagePace: Long,
    val distance: Long,
    val splits: List<Split>,
    val bounds: String,
    val raw: String
) {
    /**
     * Seconds per kilometer over the active time, the unit the app's pace fields use.
     */
    val pace: Long
        get() = if (distance > 0) activeTime * 1000 / distance else averagePace
}

class Split(
    @SerializedName("meter") val meter: Int,
    @SerializedName("time") val time: Long,
    @SerializedName("pace") val pace: Long
)

class Record(
    val id: Int,
    val userId: Int,
    val marathonId: Int,
    var status: String,
    var run: Run? = null,
    var submittedAt: Date? = null
)

class InboxItem(
    val id: Int,
    val userId: Int,
    val time: Date,
    val heading: List<Translation>,
    val content: List<Translation>,
    val type: String?,
    val targetId: Int?,
    var read: Boolean
)

class Content(
    @SerializedName("slug") val slug: String,
    @SerializedName("image") val image: String? = null,
    @SerializedName("heading") val heading: List<Translation>? = null,
    @SerializedName("content") val content: List<Translation>? = null
)

class SponsorGroup(
    @SerializedName("heading") val heading: List<Translation>? = null,
    @SerializedName("sponsors") val sponsors: List<Sponsor>? = null
)

class Sponsor(
    @SerializedName("image") val image: String? = null,
    @SerializedName("url") val url: List<Translation>? = null
)

class Config(
    @SerializedName("aos_min_version") val minVersion: Int,
    @SerializedName("aos_latest_version") val latestVersion: Int,
    @SerializedName("contact_email") val contactEmail: String,
    @SerializedName("contact_tel") val contactTel: String,
    @SerializedName("leaderboard_enable") val leaderboardEnabled: Boolean
)

class Otp(val code: String, val expiresAt: Long)

class PushDevice(var playerId: String, var userId: Int?, var enabled: Boolean)

class Photo(val bytes: ByteArray, val contentType: String)

/**
 * All mutable state. Callers hold its monitor (synchronized) while they read or change it.
 */
class Store(
    val config: Config,
    val marathons: List<Marathon>,
    val accounts: List<Account>,
    val records: MutableList<Record>,
    val inbox: List<InboxItem>,
    val content: List<Content>,
    val sponsors: List<SponsorGroup>
) {
    val tokens = mutableMapOf<String, Int>()
    val bioSecrets = mutableMapOf<String, Int>()
    val otps = mutableMapOf<Int, Otp>()
    val pushDevices = mutableMapOf<String, PushDevice>()
    val photos = mutableMapOf<String, Photo>()
    var nextRecordId = (records.maxOfOrNull { it.id } ?: 0) + 1
    var nextPhotoId = 1

    fun accountByEmail(email: String) = accounts.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    fun account(id: Int) = accounts.first { it.id == id }

    fun marathon(id: Int?) = marathons.firstOrNull { it.id == id }

    fun recordsOf(user: Account) = records.filter { it.userId == user.id && it.marathonId == user.marathonId }

    /**
     * Attempts left: the marathon's quota less every record the user has opened in it.
     */
    fun quotaLeft(user: Account): Int = (marathon(user.marathonId)?.initQuota ?: 0) - recordsOf(user).size

    companion object {
        private const val HOUR = 3_600_000L

        fun load(now: Date = Date()): Store {
            val stream = Store::class.java.getResourceAsStream("/backend/data.json")
                ?: throw IllegalStateException("/backend/data.json is not on the classpath")
            val seed = InputStreamReader(stream, Charsets.UTF_8).use { Gson().fromJson(it, Seed::class.java) }
            val marathons = seed.marathons.map {
                Marathon(
                    it.id, it.name, it.participantTitle, it.initQuota, it.distance, it.maxSpeed,
                    Date(now.time + it.startOffsetHours * HOUR), Date(now.time + it.endOffsetHours * HOUR)
                )
            }
            val accounts = seed.users.map {
                Account(
                    it.id, it.email, it.password, it.active, it.activationCode, it.name ?: emptyList(),
                    it.nickname ?: emptyList(), it.bibNo, it.tel, it.address, it.marathonId
                )
            }
            val records = seed.users.flatMap { user ->
                val marathon = marathons.firstOrNull { it.id == user.marathonId } ?: return@flatMap emptyList()
                user.records.orEmpty().map {
                    val start = now.time / 1000 - it.startedHoursAgo * 3600
                    val run = Run(
                        start, start + it.elapsedTime, it.activeTime, it.elapsedTime, 0, it.distance,
                        it.splits.orEmpty(), it.bounds.orEmpty(), it.raw.orEmpty()
                    )
                    val status = Rules.judge(run, marathon)
                    Record(
                        it.id, user.id, marathon.id,
                        if (it.submitted && status == Rules.SUCCESS) Rules.SUBMITTED else status, run,
                        if (it.submitted && status == Rules.SUCCESS) Date(run.endAt * 1000) else null
                    )
                }
            }.toMutableList()
            val inbox = seed.inbox.map {
                InboxItem(
                    it.id, it.userId, Date(now.time - it.hoursAgo * HOUR), it.heading, it.content,
                    it.type, it.targetId, it.read
                )
            }
            // The event period text names the marathon's window, which moves with the load time.
            val day = SimpleDateFormat("yyyy-MM-dd")
            val first = marathons.first()
            val content = seed.content.map { item ->
                Content(item.slug, item.image, item.heading, item.content?.map {
                    Translation(
                        it.locale, it.message
                            .replace("{marathon_start}", day.format(first.startAt))
                            .replace("{marathon_end}", day.format(first.endAt))
                    )
                })
            }
            return Store(seed.config, marathons, accounts, records, inbox, content, seed.sponsors)
        }
    }
}

/**
 * Shape of data.json.
 */
private class Seed(
    val config: Config,
    val marathons: List<SeedMarathon>,
    val users: List<SeedUser>,
    val inbox: List<SeedInbox>,
    val content: List<Content>,
    val sponsors: List<SponsorGroup>
)

private class SeedMarathon(
    val id: Int,
    val name: List<Translation>,
    @SerializedName("participant_title") val participantTitle: List<Translation>,
    @SerializedName("init_quota") val initQuota: Int,
    val distance: Double,
    @SerializedName("max_speed") val maxSpeed: Float,
    @SerializedName("start_offset_hours") val startOffsetHours: Long,
    @SerializedName("end_offset_hours") val endOffsetHours: Long
)

private class SeedUser(
    val id: Int,
    val email: String,
    val password: String?,
    val active: Boolean,
    @SerializedName("activation_code") val activationCode: String?,
    val name: List<Translation>?,
    val nickname: List<Translation>?,
    @SerializedName("bib_no") val bibNo: String?,
    val tel: String?,
    val address: String?,
    @SerializedName("marathon_id") val marathonId: Int?,
    val records: List<SeedRecord>?
)

private class SeedRecord(
    val id: Int,
    @SerializedName("started_hours_ago") val startedHoursAgo: Long,
    @SerializedName("active_time") val activeTime: Long,
    @SerializedName("elapsed_time") val elapsedTime: Long,
    val distance: Long,
    val submitted: Boolean,
    val splits: List<Split>?,
    val bounds: String?,
    val raw: String?
)

private class SeedInbox(
    val id: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("hours_ago") val hoursAgo: Long,
    val read: Boolean,
    val heading: List<Translation>,
    val content: List<Translation>,
    val type: String?,
    @SerializedName("target_id") val targetId: Int?
)
