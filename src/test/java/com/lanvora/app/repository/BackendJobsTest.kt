/*
 * Drives the app's repositories, resolved from the Koin graph, against the backend that
 * AppTestRule starts anew for each test. Each test therefore begins from that backend's starting
 * data. Calls that need a signed-in user go through signIn first, which stores the token in
 * IAppManager.
 */
package com.lanvora.app.repository

import com.lanvora.app.AppTestRule
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.model.marathon.MarathonApplyParams
import com.lanvora.app.model.marathon.MarathonSplit
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.repository.inbox.IInboxRepository
import com.lanvora.app.repository.leaderboard.ILeaderboardRepository
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.tormera.api_utils.model.enums.ApiStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The app's own ApiClient and repositories, from the graph MainApplication starts, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {
    @get:Rule
    val app = AppTestRule()

    /**
     * The repository is looked up from the current graph on every call, since each test gets a new
     * graph.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()
    private val auth get() = get<IAuthRepository>()

    /** Signs in as the login screen does: the token goes where ApiClient reads it. */
    private fun signIn(email: String, password: String) = runBlocking {
        val result = auth.login(email, password).data!!
        // The later repository calls in a test depend on this token having been stored here.
        get<IAppManager>().accessToken = result.token
        // Returns the signed-in user's id so that a test can look for it later, as the leaderboard
        // check does.
        result.user!!.id
    }

    @Test
    fun signInWithWrongThenRightPassword() = runBlocking {
        val wrong = auth.login("runner@lanvora.test", "nope12345")
        assertEquals(ApiStatus.ERROR, wrong.status)
        assertTrue(wrong.error?.error?.message().orEmpty().isNotEmpty())

        val right = auth.login("runner@lanvora.test", "Runner#2024")
        assertEquals(ApiStatus.SUCCESS, right.status)
        assertEquals("runner@lanvora.test", right.data?.user?.email)
    }

    @Test
    fun forgotPasswordWithOtpThenSignInWithTheNewOne() = runBlocking {
        val email = "runner@lanvora.test"
        // The response carries the OTP code, so the test reads it from there instead of knowing it
        // in advance.
        val otp = auth.sendOtp(email).data!!.code!!
        // Picks a wrong code that can never equal the real one: 0000, unless the real code is
        // 0000, in which case 1111.
        assertEquals(ApiStatus.ERROR, auth.checkOtp(email, "0000".takeIf { it != otp } ?: "1111").status)
        assertEquals(ApiStatus.SUCCESS, auth.checkOtp(email, otp).status)
        assertEquals(ApiStatus.SUCCESS, auth.resetPassword(email, otp, "NewPass#99").status)

        // After the reset, the old password must fail and the new one must succeed.
        assertEquals(ApiStatus.ERROR, auth.login(email, "Runner#2024").status)
        assertEquals(ApiStatus.SUCCESS, auth.login(email, "NewPass#99").status)
    }

    @Test
    fun activationWithCode() = runBlocking {
        val email = "newcomer@lanvora.test"
        assertEquals(ApiStatus.ERROR, auth.checkActivationCode(email, "000000").status)
        assertEquals(ApiStatus.SUCCESS, auth.checkActivationCode(email, "583921").status)
        assertTrue(auth.setPasswordByCode(email, "583921", "Welcome#1").data!!.token.isNotEmpty())
        assertEquals(ApiStatus.SUCCESS, auth.login(email, "Welcome#1").status)
    }

    @Test
    fun attemptApplySummarySubmitLeaderboard() = runBlocking {
        val userId = signIn("runner@lanvora.test", "Runner#2024")
        val marathon = get<IMarathonRepository>()
        val recordId = marathon.attempt(1).data!!.recordId
        val now = System.currentTimeMillis() / 1000
        // 43 full-kilometre splits at 300 s each: split n has meter n*1000 and time n*300, so the
        // last one is 43000 m at 12900 s.
        val splits = List(43) { MarathonSplit(meter = (it + 1) * 1000, time = (it + 1) * 300L, pace = 300L) }
        assertEquals(ApiStatus.SUCCESS, marathon.apply(
            MarathonApplyParams(recordId, now - 13000, now, 12900, 13000, 300, 42195, splits, "", "")
        ).status)

        val summary = marathon.getSummary(recordId).data!!
        assertEquals(MarathonStatus.Success, summary.status)
        assertEquals(MarathonStatus.Submitted, marathon.submit(recordId).data?.status)
        // A second submit of the same record must be refused.
        assertEquals(ApiStatus.ERROR, marathon.submit(recordId).status)

        // Finds marathon 1's leaderboard; first throws if there is no such entry, and ranking!!
        // fails if it has no ranking.
        val ranking = get<ILeaderboardRepository>().getLeaderboard().data!!.first { it.marathonId == 1 }.ranking!!
        assertTrue(ranking.any { it.userId == userId })
    }

    @Test
    fun readingAMessageLowersTheUnreadCount() = runBlocking {
        signIn("runner@lanvora.test", "Runner#2024")
        val inbox = get<IInboxRepository>()
        val unread = inbox.getInboxMessages().data!!.filter { !it.isRead }
        // The test relies on the starting data holding exactly two unread messages for this user.
        assertEquals(2, unread.size)

        inbox.markAsRead(unread[0].id)
        // One message is still unread, so the check reports true; after the second is read, it
        // reports false.
        assertEquals(true, get<IAppRepository>().checkUnreadStatus().data)
        inbox.markAsRead(unread[1].id)
        assertEquals(false, get<IAppRepository>().checkUnreadStatus().data)
    }
}
