/*
 * Declares suspending calls for app content, legal texts, app-load data, push subscription and
 * unread status, each result wrapped in a Resource.
 */
package com.lanvora.app.repository

import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.Translation
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.general.AppData
import com.lanvora.app.model.home.AppContent

interface IAppRepository {
    suspend fun getLandingContent(): Resource<List<AppContent>>

    suspend fun getHomeContent(): Resource<List<AppContent>>

    suspend fun getEventInfo(): Resource<List<AppContent>>

    suspend fun appLoad(): Resource<AppData>

    suspend fun subscribePush(): Resource<GenericResult>

    suspend fun getTermsAndConditions(): Resource<List<Translation>>

    suspend fun getPrivacyPolicy(): Resource<List<Translation>>

    /**
     * Returns a single AppContent, unlike the other content fetches, which return lists.
     */
    suspend fun getTitleSponsor(): Resource<AppContent>

    suspend fun checkUnreadStatus(): Resource<Boolean>
}
