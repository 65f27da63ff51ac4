/*
 * Holds app-wide mutable session state such as language, app data, ids and the access token, with
 * clear() to reset it.
 */
package com.lanvora.app.application.base

import com.lanvora.app.model.enums.SCLanguage
import com.lanvora.app.model.general.AppData

interface IAppManager {
    var appLanguage: SCLanguage
    var isPortalPrompted: Boolean
    var appData: AppData?
    var appId: String
    var accessToken: String
    var bioAuthUserId: String
    fun clear()
}
