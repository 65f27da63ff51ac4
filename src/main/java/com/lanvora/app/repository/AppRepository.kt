/*
 * Wraps the API service in suspend calls that each return a Resource: raw calls go through call
 * and then the response handler. Content requests all pass through getAppContent, and later
 * helpers narrow its list result to one item or one body. An error is passed on with its error and
 * no data.
 */
package com.lanvora.app.repository

import com.tormera.api_utils.IApiClient
import com.tormera.api_utils.handler.IApiResponseHandler
import com.tormera.api_utils.handler.base.call
import com.tormera.api_utils.model.Resource
import com.tormera.api_utils.model.Translation
import com.tormera.api_utils.model.enums.ApiStatus
import com.lanvora.app.api.ApiInterface
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.enums.ContentSlug
import com.lanvora.app.model.general.AppData
import com.lanvora.app.model.home.AppContent
import com.onesignal.OneSignal

/**
 * Content is fetched by slug from content/{slugs}; several slugs go comma-joined in one request.
 */
class AppRepository(
    private val apiClient: IApiClient<ApiInterface>,
    private val apiHandler: IApiResponseHandler
) : IAppRepository {

    override suspend fun getLandingContent(): Resource<List<AppContent>> =
        getAppContent(ContentSlug.LandingSlogan, ContentSlug.LandingSponsors)

    /**
     * Five sections load in a single request, and the list comes back as the handler builds it,
     * without being filtered by slug here.
     */
    override suspend fun getHomeContent(): Resource<List<AppContent>> = getAppContent(
        ContentSlug.HomeSlogan, ContentSlug.HomePeriod, ContentSlug.HomeContent,
        ContentSlug.HomeFooter, ContentSlug.HomeRegulations
    )

    override suspend fun getEventInfo(): Resource<List<AppContent>> =
        getAppContent(ContentSlug.About, ContentSlug.Organizer)

    override suspend fun appLoad(): Resource<AppData> = apiHandler.handleResult(
        call {
            apiClient.service.appLoad()
        }
    )

    /**
     * Sends OneSignal's player id; before OneSignal has one, nothing is sent and an error returns.
     */
    override suspend fun subscribePush(): Resource<GenericResult> {
        val playerId = OneSignal.getDeviceState()?.userId ?: return Resource.error(null)
        return apiHandler.handleResult(call {
            apiClient.service.subscribePush(playerId)
        })
    }

    override suspend fun getTermsAndConditions(): Resource<List<Translation>> =
        getAppContentBody(ContentSlug.Terms)

    override suspend fun getPrivacyPolicy(): Resource<List<Translation>> =
        getAppContentBody(ContentSlug.Privacy)

    override suspend fun getTitleSponsor(): Resource<AppContent> {
        val resource = getAppContent(ContentSlug.TitleSponsor)
        return when (resource.status) {
            // A successful response with no item whose session is TitleSponsor still reports
            // SUCCESS, only with null data.
            ApiStatus.SUCCESS -> Resource(ApiStatus.SUCCESS, resource.data?.firstOrNull { it.session == ContentSlug.TitleSponsor })
            ApiStatus.ERROR -> Resource(ApiStatus.ERROR, error = resource.error)
        }
    }

    override suspend fun checkUnreadStatus(): Resource<Boolean> {
        val resource = apiHandler.handleResult(call { apiClient.service.checkUnreadCount() })
        return when (resource.status) {
            // A missing count counts as 0, so unread 3 gives true and unread 0 or null gives
            // false.
            ApiStatus.SUCCESS -> Resource(ApiStatus.SUCCESS, (resource.data?.unread ?: 0) > 0)
            ApiStatus.ERROR -> Resource(ApiStatus.ERROR, error = resource.error)
        }
    }

    private suspend fun getAppContent(vararg slugs: ContentSlug): Resource<List<AppContent>> {
        // For slugs [A, B] the path segment is A's value, a comma, then B's value;
        // handleListResult, not handleResult, turns the response into the list.
        val result = call { apiClient.service.getAppContent(slugs.joinToString(",") { it.value }) }
        return apiHandler.handleListResult(result)
    }

    private suspend fun getAppContentBody(slug: ContentSlug): Resource<List<Translation>> {
        val resource = getAppContent(slug)
        return when (resource.status) {
            // On success the body of the item whose session equals slug is returned; a missing
            // item or body gives an empty list rather than null.
            ApiStatus.SUCCESS -> Resource(ApiStatus.SUCCESS, resource.data?.firstOrNull { it.session == slug }?.body ?: listOf())
            ApiStatus.ERROR -> Resource(ApiStatus.ERROR, error = resource.error)
        }
    }
}
