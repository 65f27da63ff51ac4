/*
 * Defines a closed set of app screens as singleton objects, each carrying a pair of strings whose
 * first part is its id. Grouping classes such as General and Auth only scope the object names,
 * because each object subclasses Screen directly. ScreenMapping collects every pair into one
 * lookup map.
 */
package com.lanvora.app.application

/**
 * The pair's first string, such as "screen.splash", is the map key; the second, such as
 * "general_splash", is the value it maps to in ScreenMapping.
 */
sealed class Screen(open val value:  Pair<String, String>) {
    /**
     * Computed on each read rather than stored, so it always matches value; for Auth.Login it
     * yields "screen.login".
     */
    val id: String
        get() = this.value.first

    /**
     * Overrides value only to forward it to Screen; since Splash, Regulations and Home extend
     * Screen rather than General, an is Screen.General check is false for them.
     */
    sealed class General(override val value: Pair<String, String>) : Screen(value) {
        object Splash: Screen("screen.splash" to "general_splash")
        object Regulations: Screen("screen.regulations" to "general_regulations")
        object Home: Screen("screen.home" to "general_home")
    }

    /**
     * These objects likewise extend Screen directly, so is Screen.Auth checks are false for them;
     * the group name only scopes references such as Screen.Auth.Otp.
     */
    sealed class Auth(override val value: Pair<String, String>) : Screen(value) {
        object Portal: Screen("screen.portal" to "auth_portal")
        object Login: Screen("screen.login" to "auth_login")
        object ForgotPassword: Screen("screen.forgot.password" to "auth_forgot_password")
        object Otp: Screen("screen.otp" to "auth_otp")
        object ResetPassword: Screen("screen.reset.password" to "auth_reset_password")
        object ActivationCode: Screen("screen.activation.code" to "auth_activation_code")
        object ActivationPassword: Screen("screen.activation.password" to "auth_activation_password")
        object ActivationPhoto : Screen("screen.activation.photo" to "auth_activation_photo")
        object ActivationBiometric : Screen("screen.activation.biometric" to "auth_activation_biometric")
        object ActivationComplete : Screen("screen.activation.complete" to "auth_activation_complete")
        object ChangePassword : Screen("screen.change.password" to "auth_change_password")
    }

    object EventInfo: Screen("screen.event.info" to "event_info")
    object Sponsors: Screen("screen.sponsors" to "sponsors")

    /**
     * Settings.Settings repeats the group name, so code must write the nested object in full to
     * reach that screen.
     */
    sealed class Settings(override val value: Pair<String, String>) : Screen(value) {
        object Settings: Screen("screen.settings" to  "settings")
        object Terms: Screen("screen.terms" to  "settings_terms")
        object Privacy: Screen("screen.privacy" to  "settings_privacy")
    }

    sealed class Inbox(override val value: Pair<String, String>) : Screen(value) {
        object Inbox: Screen("screen.inbox" to  "inbox")
        object InboxDetail: Screen("screen.inbox.detail" to  "inbox.detail")
    }
    object Profile: Screen("screen.profile" to  "profile")
    object Leaderboard: Screen("screen.leaderboard" to  "leaderboard")

    sealed class Marathon(override val value: Pair<String, String>) : Screen(value) {
        object VirtualRun: Screen("screen.virtual.run" to "marathon_virtual_run")
        object Summary: Screen("screen.summary" to "marathon_summary")
        object History: Screen("screen.history" to "marathon_history")
        object Certificate: Screen("screen.certificate" to "marathon_certificate")
        object CertificatePreview: Screen("screen.certificate.preview" to "marathon_certificate_preview")
        object SharePreview: Screen("screen.share.preview" to "marathon_share_preview")
    }
}
