/*
 * Declares the suspend contract for loading sponsor content as a Resource-wrapped list.
 */
package com.lanvora.app.repository.sponsor

import com.tormera.api_utils.model.Resource
import com.lanvora.app.model.sponsor.SponsorContent

interface ISponsorRepository {
    suspend fun getSponsors(): Resource<List<SponsorContent>>
}
