/*
 * Implements IAppManager as a thin layer over AppPreferences. Each property reads or writes the
 * persisted value directly, so changes survive restarts and are seen by any other AppPreferences
 * reader. The language is stored as a Locale and turned back into an SCLanguage on read.
 */
package com.lanvora.app.application

import com.lanvora.app.application.base.IAppManager
import com.lanvora.app.model.enums.SCLanguage
import com.lanvora.app.model.general.AppData
import java.util.UUID

class AppManager : IAppManager {

    // Reads the persisted unique id, generating and storing one on first use;
    // the setter only updates the local backing field.
    override var appId: String = ""
        get() {
            var value = AppPreferences.appUniqueId
            if (value.isEmpty()) {
                value = UUID.randomUUID().toString()
                AppPreferences.appUniqueId = value
            }
            return value
        }


    override var accessToken: String
        get() = AppPreferences.accessToken
        set(value) {
            AppPreferences.accessToken = value
        }

    override var appData: AppData?
        get() = AppPreferences.appData
        set(value) {
            AppPreferences.appData = value
        }

    /**
     * Only the locale is stored, so SCLanguage.fromLocale decides which language a stored locale
     * maps back to.
     */
    override var appLanguage: SCLanguage
        get() = SCLanguage.fromLocale(AppPreferences.appLocale)
        set(value) {
            AppPreferences.appLocale = value.locale
        }

    override var bioAuthUserId: String
        get() = AppPreferences.bioAuthUserId
        set(value) {
            AppPreferences.bioAuthUserId = value
        }

    override var isPortalPrompted: Boolean
        get() = AppPreferences.isPortalPrompted
        set(value) {
            AppPreferences.isPortalPrompted = value
        }

    /**
     * Only the access token is reset; appData, appId, language, bioAuthUserId and the portal flag
     * stay stored.
     */
    override fun clear() {
        accessToken = ""
    }
}
