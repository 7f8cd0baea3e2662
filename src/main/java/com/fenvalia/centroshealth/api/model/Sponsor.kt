/*
 * Binds sponsor JSON, mapping _id, name and code onto mutable properties with different names.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Sponsor(
	@param:JsonProperty("_id") var sponsorId: String,
	@param:JsonProperty("name") var sponsorName: String?,
	@param:JsonProperty("code") var sponsorCode: String?
)
