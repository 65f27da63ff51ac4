// Stand-in backend (not the real server): marathon runs. Opening an attempt, storing a run and
// judging it, the summary, submitting, the leaderboard, the certificate and the debug resets.
package backend

import com.google.gson.Gson
import java.util.Date

/**
 * When a run counts: the marathon's full distance, started inside the marathon's window, within a
 * day of starting, and never faster on average than the marathon's max speed (meters per second).
 */
object Rules {
    const val PENDING = "pending"
    const val SUCCESS = "success"
    const val FAIL = "fail"
    const val SUBMITTED = "submitted"

    /**
     * The app's MarathonConfigProvider.maxDuration (24 hours), in seconds.
     */
    const val MAX_DURATION_SECONDS = 86_400L

    fun judge(run: Run, marathon: Marathon): String {
        val startMillis = run.startAt * 1000
        val passed = run.distance >= marathon.distance
                && run.activeTime > 0
                && run.endAt >= run.startAt
                && run.endAt - run.startAt <= MAX_DURATION_SECONDS
                && run.elapsedTime <= MAX_DURATION_SECONDS
                && startMillis >= marathon.startAt.time && startMillis <= marathon.endAt.time
                && run.distance.toDouble() / run.activeTime <= marathon.maxSpeed
        return if (passed) SUCCESS else FAIL
    }
}

object Runs {
    private const val LEADERBOARD_SIZE = 10

    /**
     * POST marathon/{marathon_id}/attempt: opens a pending record, using one attempt.
     */
    fun attempt(store: Store, request: Request): Any {
        val user = request.user
        val marathon = store.marathon(request.pathInt("marathon_id"))?.takeIf { it.id == user.marathonId }
            ?: throw ApiFailure(404, "MARATHON_NOT_FOUND")
        if (!marathon.isOpen()) throw ApiFailure(422, "MARATHON_CLOSED")
        if (store.quotaLeft(user) <= 0) throw ApiFailure(422, "NO_ATTEMPTS_LEFT")
        val record = Record(store.nextRecordId++, user.id, marathon.id, Rules.PENDING)
        store.records.add(record)
        return attemptResult(store, record, user)
    }

    /**
     * POST marathon/records/{record_id}/apply, and apply-record-force-success/{record_id} with
     * force: stores the run on the user's record; force skips the rules and may redo a failed run.
     */
    fun apply(store: Store, request: Request, force: Boolean): Any {
        val user = request.user
        val id = request.pathInt("record_id")
        val record = store.records.firstOrNull { it.id == id && it.userId == user.id }
        val open = if (force) record?.status != Rules.SUBMITTED else record?.status == Rules.PENDING
        if (record == null || !open) throw ApiFailure(422, "INVALID_RECORD_ID")
        val run = readRun(request)
        record.run = run
        record.status = if (force) Rules.SUCCESS else Rules.judge(run, store.marathon(record.marathonId)!!)
        return attemptResult(store, record, user)
    }

    /**
     * GET marathon/records/{record_id}.
     */
    fun summary(store: Store, request: Request): Any = Views.summary(ownRecord(store, request))

    /**
     * POST marathon/records/{record_id}/submit: a successful record, and one per user and marathon.
     */
    fun submit(store: Store, request: Request): Any {
        val record = ownRecord(store, request)
        if (record.status == Rules.SUBMITTED) throw ApiFailure(422, "ALREADY_SUBMITTED")
        if (record.status != Rules.SUCCESS) throw ApiFailure(422, "RECORD_NOT_SUCCESSFUL")
        if (store.recordsOf(request.user).any { it.status == Rules.SUBMITTED }) throw ApiFailure(422, "ALREADY_SUBMITTED")
        record.status = Rules.SUBMITTED
        record.submittedAt = Date()
        return Views.summary(record)
    }

    /**
     * GET marathon/records.
     */
    fun history(store: Store, request: Request): Any =
        Page(store.recordsOf(request.user).sortedByDescending { it.id }.map(Views::record))

    /**
     * GET marathon/leaderboard: one board per marathon, submitted runs by elapsed time (the
     * ranking's time is in milliseconds, as the leaderboard screen formats it).
     */
    fun leaderboard(store: Store, request: Request): Any = Page(store.marathons.map { marathon ->
        val ranked = store.records
            .filter { it.marathonId == marathon.id && it.status == Rules.SUBMITTED }
            .sortedWith(compareBy<Record> { it.run?.elapsedTime ?: Long.MAX_VALUE }.thenBy { it.submittedAt })
            .distinctBy { it.userId }
            .take(LEADERBOARD_SIZE)
        mapOf(
            "marathon_id" to marathon.id,
            "name" to marathon.name,
            "ranking" to ranked.map {
                mapOf(
                    "user_id" to it.userId,
                    "name" to store.account(it.userId).displayName,
                    "time" to (it.run?.elapsedTime ?: 0L) * 1000
                )
            }
        )
    })

    /**
     * GET marathon/certificate/data: a PNG for the user's submitted run.
     */
    fun certificate(store: Store, request: Request): Any {
        val user = request.user
        val record = store.recordsOf(user).lastOrNull { it.status == Rules.SUBMITTED }
            ?: throw ApiFailure(404, "CERTIFICATE_NOT_AVAILABLE")
        return Binary(Certificate.draw(user, store.marathon(record.marathonId)!!, record), "image/png")
    }

    /**
     * POST reset-marathon: drops every record of the account with that email.
     */
    fun reset(store: Store, request: Request): Any {
        val user = store.accountByEmail(request.field("email")) ?: throw ApiFailure(422, "EMAIL_NOT_FOUND")
        store.records.removeAll { it.userId == user.id }
        return emptyMap<String, Any>()
    }

    private fun ownRecord(store: Store, request: Request): Record {
        val id = request.pathInt("record_id")
        return store.records.firstOrNull { it.id == id && it.userId == request.user.id }
            ?: throw ApiFailure(404, "RECORD_NOT_FOUND")
    }

    private fun attemptResult(store: Store, record: Record, user: Account) =
        mapOf("marathon_record_id" to record.id, "user" to Views.user(store, user))

    /**
     * The MarathonApplyParams body.
     */
    private fun readRun(request: Request): Run {
        val body = request.json()
        val required = listOf("start_at", "end_at", "active_time", "elapsed_time", "distance")
        val missing = required.filter { body.get(it)?.isJsonPrimitive != true }
        if (missing.isNotEmpty()) throw ApiFailure(422, "VALIDATION_FAILED", missing)
        return try {
            Run(
                startAt = body.get("start_at").asLong,
                endAt = body.get("end_at").asLong,
                activeTime = body.get("active_time").asLong,
                elapsedTime = body.get("elapsed_time").asLong,
                averagePace = body.get("average_pace")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L,
                distance = body.get("distance").asLong,
                splits = body.get("splits")?.takeIf { it.isJsonArray }
                    ?.let { Gson().fromJson(it, Array<Split>::class.java).toList() } ?: emptyList(),
                bounds = body.get("bounds")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty(),
                raw = body.get("raw")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            )
        } catch (e: RuntimeException) {
            throw ApiFailure(422, "VALIDATION_FAILED", required)
        }
    }
}
