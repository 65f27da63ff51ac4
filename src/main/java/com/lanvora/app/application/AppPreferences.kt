/*
 * Holds persisted app settings as properties delegated to PreferenceHolder. Nullable entries read
 * as null until set, and the others return their defaults until first written.
 */
package com.lanvora.app.application

import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import com.marcinmoskala.kotlinpreferences.TypeToken
import com.lanvora.app.model.general.AppData
import com.lanvora.app.model.general.MarathonAttempt
import java.util.Locale

object AppPreferences : PreferenceHolder() {

    var appData: AppData? by nullablePreference<AppData>()
    /**
     * An empty value means no id exists yet, and AppManager.appId then generates and stores one.
     */
    var appUniqueId: String by preference(default = "")

    var appLocale: Locale by preference(default = Locale.ENGLISH)
    var accessToken: String by preference(default = "")
    var bioAuthUserId: String by preference(default = "") // BioAuth logged-in from this user

    var isPortalPrompted: Boolean by preference(default = false)

    var marathonAttempt: MarathonAttempt? by nullablePreference<MarathonAttempt>()
}
