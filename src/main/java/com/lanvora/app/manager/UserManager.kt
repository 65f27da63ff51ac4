/*
 * Holds the logged-in user and the saved marathon attempt, and derives whether a marathon may be
 * started. Assigning user copies the marathon's max speed and distance into the config provider
 * and emits on onLoginStatusChanged. logout assigns the NULL_USER sentinel and clears the access
 * token. The attempt itself lives in AppPreferences.
 */
package com.lanvora.app.manager

import com.lanvora.app.application.AppPreferences
import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.manager.base.IUserManager
import com.lanvora.app.model.general.MarathonAttempt
import com.lanvora.app.model.general.User
import com.lanvora.app.provider.IMarathonConfigProvider
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ConcurrentModificationException
import java.util.Date

class UserManager(
    private val configProvider: IMarathonConfigProvider,
    private val appManager: IAppManager
) : IUserManager {

    override val onLoginStatusChanged: PublishSubject<User> = PublishSubject.create()

    /**
     * Missing times become 0. A missing global or marathon start never blocks, but a missing endAt
     * makes now <= 0 false, and a null quota makes 0 > 0 false.
     */
    override val canStartMarathon: Boolean
        get() = user.marathon != null
                && Date().time >= appManager.appData?.config?.startAt?.time ?: 0
                && Date().time >= user.marathon?.startAt?.time ?: 0
                && Date().time <= user.marathon?.endAt?.time ?: 0
                && user.marathon?.remainedQuota ?: 0 > 0

    override var user: User = User.NULL_USER
        set(value) {
            if (value != User.NULL_USER) {
                value.marathon?.let { marathon ->
                    configProvider.maxSpeed = marathon.maxSpeed ?: 0F
                    configProvider.maxDistance = marathon.distance ?: 0.0
                }
            }
            // The subject emits before field is assigned, so a subscriber that reads user during
            // onNext still gets the previous user.
            onLoginStatusChanged.onNext(value)
            field = value
        }

    override fun isUserLoggedIn(): Boolean {
        return user != User.NULL_USER
    }

    override fun logout() {
        user = User.NULL_USER
        appManager.accessToken = ""
    }

    override var marathonAttempt: MarathonAttempt? = null
        get() = AppPreferences.marathonAttempt
        set(value) {
            try {
                AppPreferences.marathonAttempt = value
            } catch (e: ConcurrentModificationException) {
                //ignore
            }
            field = value
        }

    override val hasMarathonAttempt: Boolean
        get() = marathonAttempt?.userId == user.id
}
