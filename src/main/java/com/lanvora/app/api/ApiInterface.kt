/*
 * Declares the Retrofit endpoints the app calls, each a suspend function returning Response, so
 * callers get the HTTP status along with the parsed body. Single objects come wrapped in
 * ApiResponse, lists in ApiPaginationResponse, and the certificate as a raw body. Form-encoded
 * calls send their fields in the request body, plain GETs put arguments in the query string, and
 * ids are substituted into the path.
 */
package com.lanvora.app.api

import com.tormera.api_utils.model.ApiResponse
import com.tormera.api_utils.model.BaseApiInterface
import com.tormera.api_utils.model.pagination.ApiPaginationResponse
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.api.TokenResult
import com.lanvora.app.model.auth.DebugData
import com.lanvora.app.model.auth.OtpResult
import com.lanvora.app.model.general.AppData
import com.lanvora.app.model.general.User
import com.lanvora.app.model.home.AppContent
import com.lanvora.app.model.inbox.InboxMessage
import com.lanvora.app.model.leaderboard.Leaderboard
import com.lanvora.app.model.marathon.MarathonApplyParams
import com.lanvora.app.model.marathon.MarathonAttemptResult
import com.lanvora.app.model.marathon.MarathonRecord
import com.lanvora.app.model.marathon.MarathonSummary
import com.lanvora.app.model.sponsor.SponsorContent
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface : BaseApiInterface {

    @GET("app-load")
    suspend fun appLoad(): Response<ApiResponse<AppData>>

    /**
     * Email and password travel as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(@Field("email") email: String, @Field("password") password: String): Response<ApiResponse<TokenResult>>

    /**
     * The Kotlin parameter code is sent under the form key otp, while setPasswordByCode sends its
     * code under the key code.
     */
    @FormUrlEncoded
    @PUT("auth/otp/set-password")
    suspend fun resetPassword(@Field("email") email: String, @Field("otp") code: String, @Field("password") password: String): Response<ApiResponse<TokenResult>>

    @FormUrlEncoded
    @PUT("auth/set-password-by-code")
    suspend fun setPasswordByCode(@Field("email") email: String, @Field("code") code: String, @Field("password") password: String): Response<ApiResponse<TokenResult>>

    @GET("me")
    suspend fun getUser(): Response<ApiResponse<User>>

    @FormUrlEncoded
    @POST("notification/push/enable")
    suspend fun subscribePush(@Field("player_id") playerId: String): Response<ApiResponse<GenericResult>>

    @POST("notification/push/disable")
    suspend fun unsubscribePush(): Response<ApiResponse<GenericResult>>

    @POST("auth/logout")
    suspend fun logout(): Response<ApiResponse<GenericResult>>

    /**
     * Unlike the form-encoded calls, email and OTP are appended to the URL as query parameters of
     * a GET.
     */
    @GET("auth/otp/check")
    suspend fun checkOtp(@Query("email") email: String, @Query("otp") code: String): Response<ApiResponse<GenericResult>>

    @GET("auth/act-code-status")
    suspend fun checkActivationCode(@Query("email") email: String, @Query("code") code: String): Response<ApiResponse<GenericResult>>

    @GET("sponsor")
    suspend fun getSponsors(): Response<ApiPaginationResponse<SponsorContent>>

    /**
     * The current password is sent under the key password and the new one under new_password, so
     * swapping the Kotlin arguments swaps them in the request.
     */
    @FormUrlEncoded
    @PUT("auth/password")
    suspend fun updatePassword(@Field("password") oldPassword: String, @Field("new_password") newPassword: String): Response<ApiResponse<GenericResult>>

    /**
     * image defaults to null, and Retrofit adds no part for a null value, so a call with no
     * argument posts a multipart body without the image.
     */
    @Multipart
    @POST("auth/profile")
    suspend fun updateProfilePhoto(@Part image: MultipartBody.Part? = null): Response<ApiResponse<User>>

    @DELETE("auth/photo")
    suspend fun removeProfilePhoto(): Response<ApiResponse<User>>

    @GET("marathon/records")
    suspend fun getMarathonHistory(): Response<ApiPaginationResponse<MarathonRecord>>

    /**
     * recordId replaces {record_id}, so the Path name must match the placeholder exactly.
     */
    @GET("marathon/records/{record_id}")
    suspend fun getMarathonSummary(@Path("record_id") recordId: Int): Response<ApiResponse<MarathonSummary>>

    /**
     * Posts secret as a form field. biometricLogin sends the same key to bio-auth/login and
     * returns a TokenResult instead of a User.
     */
    @FormUrlEncoded
    @POST("bio-auth/bind")
    suspend fun bindBiometric(@Field("secret") secret: String): Response<ApiResponse<User>>

    @POST("bio-auth/unbind")
    suspend fun unbindBiometric(): Response<ApiResponse<User>>

    @FormUrlEncoded
    @POST("bio-auth/login")
    suspend fun biometricLogin(@Field("secret") secret: String): Response<ApiResponse<TokenResult>>

    @GET("notification/inbox")
    suspend fun getInboxMessages(): Response<ApiPaginationResponse<InboxMessage>>

    /**
     * Takes no body or field parameters; the inbox id is carried only in the path.
     */
    @PUT("notification/inbox/read/{inbox_id}")
    suspend fun markAsRead(@Path("inbox_id") id: Int): Response<ApiResponse<GenericResult>>

    @GET("notification/inbox/unread-count")
    suspend fun checkUnreadCount(): Response<ApiResponse<GenericResult>>

    /**
     * The three debug calls in a row each post a single email form field to a path outside auth/.
     */
    @FormUrlEncoded
    @POST("get-otp")
    suspend fun debugSendOtp(@Field("email") email: String): Response<ApiResponse<OtpResult>>

    @FormUrlEncoded
    @POST("redo-active")
    suspend fun debugResetActivation(@Field("email") email: String): Response<ApiResponse<DebugData>>

    @FormUrlEncoded
    @POST("reset-marathon")
    suspend fun debugResetMarathon(@Field("email") email: String): Response<ApiResponse<GenericResult>>

    @GET("marathon/leaderboard")
    suspend fun getLeaderboard(): Response<ApiPaginationResponse<Leaderboard>>

    /**
     * The attempt is addressed by marathon id, while apply, submit and summary are addressed by
     * record id.
     */
    @POST("marathon/{marathon_id}/attempt")
    suspend fun attemptMarathon(@Path("marathon_id") marathonId: Int): Response<ApiResponse<MarathonAttemptResult>>

    /**
     * MarathonApplyParams goes as the request body. debugForceApplyMarathon takes the same
     * arguments on a different path.
     */
    @POST("marathon/records/{record_id}/apply")
    suspend fun applyMarathon(@Path("record_id") recordId: Int, @Body body: MarathonApplyParams): Response<ApiResponse<MarathonAttemptResult>>

    @POST("apply-record-force-success/{record_id}")
    suspend fun debugForceApplyMarathon(@Path("record_id") recordId: Int, @Body body: MarathonApplyParams): Response<ApiResponse<MarathonAttemptResult>>

    @POST("marathon/records/{record_id}/submit")
    suspend fun submitMarathon(@Path("record_id") recordId: Int): Response<ApiResponse<MarathonSummary>>

    /**
     * slugs fills one path segment and is URL-encoded, so a slash inside it is escaped rather than
     * splitting the path.
     */
    @GET("content/{content-slug}")
    suspend fun getAppContent(@Path("content-slug") slugs: String): Response<ApiPaginationResponse<AppContent>>

    /**
     * Returns the unparsed ResponseBody, so the caller must read and close the stream itself.
     */
    @GET("marathon/certificate/data")
    suspend fun getCertificate(): Response<ResponseBody>
}
