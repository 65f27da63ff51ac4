/*
 * Notification contract: create a channel, build a Notification for it with an Intent and a
 * priority flag, then send it by id.
 */
package com.lanvora.app.service.base

import android.app.Notification
import android.content.Intent

import io.reactivex.rxjava3.subjects.PublishSubject

interface INotificationService {
    /**
     * A PublishSubject emits only to current subscribers, so subscribers do not receive earlier
     * state changes.
     */
    val notificationStateChanged: PublishSubject<Boolean>

    fun init()
    fun createNotificationChannel(channel: String, name: String)

    fun createNotification(
        channel: String,
        id: Int,
        title: String,
        text: String,
        highPriority: Boolean,
        intent: Intent
    ): Notification
    fun sendNotification(id: Int, notification: Notification)
    fun accessNotificationSetting()
}
