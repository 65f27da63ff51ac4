/*
 * Builds a single read-only map from each screen's id to its second string and hands that same
 * instance to every caller.
 */
package com.lanvora.app.application

/**
 * mapOf keeps the listed order and lets a later duplicate key replace an earlier one; the 29 ids
 * here are all distinct, so the map has 29 entries, and any Screen object left out of this list
 * gets no entry.
 */
private val screenMapping = mapOf(
    Screen.General.Splash.value,
    Screen.General.Regulations.value,
    Screen.General.Home.value,
    Screen.Auth.Portal.value,
    Screen.Auth.Login.value,
    Screen.Auth.ForgotPassword.value,
    Screen.Auth.Otp.value,
    Screen.Auth.ResetPassword.value,
    Screen.Auth.ActivationCode.value,
    Screen.Auth.ActivationPassword.value,
    Screen.Auth.ActivationPhoto.value,
    Screen.Auth.ActivationBiometric.value,
    Screen.Auth.ActivationComplete.value,
    Screen.Auth.ChangePassword.value,
    Screen.EventInfo.value,
    Screen.Sponsors.value,
    Screen.Settings.Settings.value,
    Screen.Settings.Terms.value,
    Screen.Settings.Privacy.value,
    Screen.Inbox.Inbox.value,
    Screen.Inbox.InboxDetail.value,
    Screen.Profile.value,
    Screen.Leaderboard.value,

    Screen.Marathon.VirtualRun.value,
    Screen.Marathon.Summary.value,
    Screen.Marathon.History.value,
    Screen.Marathon.Certificate.value,
    Screen.Marathon.CertificatePreview.value,
    Screen.Marathon.SharePreview.value
)

fun getScreenMapping(): Map<String, String> {
    return screenMapping
}
