/*
 * Declares the suspend contract for marathon operations. Every operation wraps its payload in a
 * Resource, so callers check the status before reading the data. apply and forceApply take the
 * same parameters and give the same result type. getSummary and submit both yield a
 * MarathonSummary, keyed by different ids.
 */
package com.lanvora.app.repository.marathon

import android.graphics.Bitmap
import com.tormera.api_utils.model.Resource
import com.lanvora.app.model.api.GenericResult
import com.lanvora.app.model.marathon.MarathonApplyParams
import com.lanvora.app.model.marathon.MarathonAttemptResult
import com.lanvora.app.model.marathon.MarathonRecord
import com.lanvora.app.model.marathon.MarathonSummary

interface IMarathonRepository {
    suspend fun apply(params: MarathonApplyParams): Resource<MarathonAttemptResult>
    suspend fun forceApply(params: MarathonApplyParams): Resource<MarathonAttemptResult>
    suspend fun attempt(marathonId: Int): Resource<MarathonAttemptResult>
    suspend fun getHistory(): Resource<List<MarathonRecord>>
    suspend fun resetMarathon(): Resource<GenericResult>
    /**
     * The certificate comes back typed as a Bitmap, not as raw bytes.
     */
    suspend fun getCertificate(): Resource<Bitmap>
    suspend fun getSummary(id: Int): Resource<MarathonSummary>
    suspend fun submit(recordId: Int): Resource<MarathonSummary>
}
