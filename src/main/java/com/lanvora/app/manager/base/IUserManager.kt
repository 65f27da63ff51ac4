/*
 * Contract holding the current user and optional marathon attempt, plus logout and login-change
 * notifications.
 */
package com.lanvora.app.manager.base

import com.lanvora.app.model.general.MarathonAttempt
import com.lanvora.app.model.general.User
import io.reactivex.rxjava3.subjects.PublishSubject

interface IUserManager {

    var user: User

    var marathonAttempt: MarathonAttempt?

    fun isUserLoggedIn(): Boolean

    val hasMarathonAttempt: Boolean

    val canStartMarathon: Boolean

    /**
     * A PublishSubject replays nothing, so observers only see changes emitted after they
     * subscribe.
     */
    val onLoginStatusChanged: PublishSubject<User>

    fun logout()
}
