/*
 * Supplies six AppContract.State samples for Compose previews. Each sample starts from the
 * pre-login state and passes update a variant of one shared user whose marathon dates, remaining
 * quota or records differ. Dates are taken from the current time whenever a state is built, so
 * each sample keeps its place relative to now.
 */
package com.lanvora.app.view.main.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.tormera.api_utils.model.Translation
import com.lanvora.app.extension.plusMs
import com.lanvora.app.model.enums.MarathonStatus
import com.lanvora.app.model.general.Marathon
import com.lanvora.app.model.general.User
import com.lanvora.app.model.marathon.MarathonRecord
import com.lanvora.app.view.main.viewModel.AppContract
import com.lanvora.app.view.main.viewModel.AppContract.Companion.update
import java.util.Date

class HomeScreenParams: PreviewParameterProvider<AppContract.State> {

    /**
     * Ten days in milliseconds: 10 × 24 × 3,600,000 = 864,000,000.
     */
    private val tenDays = 10*24*3600000L
    /**
     * Built once per instance: user id 1 with a marathon running from ten days ago to ten days
     * ahead, with maxQuota and remainedQuota both 5; the let block ignores its argument.
     */
    private val user = User.let {
        val start = Date().plusMs(-tenDays)
        val end = Date().plusMs(tenDays)
        val eventGoal = 5
        val marathon = Marathon(
            1,
            start,
            end,
            maxQuota = eventGoal,
            remainedQuota = eventGoal
        )
        User(1, marathon = marathon)
    }


    /**
     * Passes User.NULL_USER to update, then fills in headline, body and a marathon window from ten
     * days back to ten days ahead.
     */
    private fun getPreLoginState()= AppContract.State().update(User.NULL_USER).let {
        val start = Date().plusMs(-tenDays)
        val end = Date().plusMs(tenDays)
        it.copy(
            headline = listOf(Translation("en", "Standard Chartered HK Marathon 2021 Virtual Run")) ,
            body = listOf(
                Translation(
                    "en",
                    "<p>To allow more runners to participate in this annual long-distance running event, Standard Chartered Hong Kong Marathon will hold a virtual run from 25 October to 14 November 2021. Runners shall complete the designated distances in the categories they have signed up anywhere they wish, and simply submit their running record through this official mobile app.</p>"
                )
            ),
            marathonStartAt = start,
            marathonEndAt = end
        )
    }

    /**
     * Builds on the pre-login state, so its headline and body carry into every logged-in sample.
     */
    private fun getPostLoginState() = getPreLoginState().update(this.user)

    /**
     * Moves the window wholly into the future, starting in ten days and ending in twenty; a null
     * marathon would stay null through the safe call.
     */
    private fun getEventNotStartState() = this.getPostLoginState().update(
        this.user.let { user ->
            user.copy(
                marathon = user.marathon?.copy(
                    startAt = Date().plusMs(tenDays),
                    endAt = Date().plusMs(tenDays * 2)
                )
            )
        }
    )

    /**
     * Window started twenty days ago and ended ten days ago, with the quota untouched and no
     * records.
     */
    private fun getEventEndedNotSubmitState() = this.getPostLoginState().update(
        this.user.let { user ->
            user.copy(
                marathon = user.marathon?.copy(
                    startAt = Date().plusMs(-tenDays * 2),
                    endAt = Date().plusMs(-tenDays)
                )
            )
        }
    )

    /**
     * Dates stay unchanged, so the marathon is ongoing, with 4 of 5 quota remaining.
     */
    private fun getInProgressState() = this.getPostLoginState().update(
        this.user.let { user ->
            user.copy(
                marathon = user.marathon?.copy(
                    remainedQuota = 4
                )
            )
        }
    )

    /**
     * Same as in progress, plus one record carrying the Submitted status value and zeros in its
     * other fields.
     */
    private fun getSubmittedState() = this.getPostLoginState().update(
        this.user.let { user ->
            user.copy(
                marathon = user.marathon?.copy(
                    remainedQuota = 4,
                    records = listOf(
                        MarathonRecord(
                            1,
                            MarathonStatus.Submitted.value,
                            0,
                            0L,
                            0L
                        )
                    )
                )
            )
        }
    )

    /**
     * The getter rebuilds every state on each read, and this order is the order in which the
     * previews are listed.
     */
    override val values: Sequence<AppContract.State>
        get() = sequenceOf(
            getPreLoginState(),
            getPostLoginState(),
            getEventNotStartState(),
            getInProgressState(),
            getSubmittedState(),
            getEventEndedNotSubmitState()
        )
}
