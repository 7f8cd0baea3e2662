/*
 * Binds JSON for a repeat interval, with the count and its unit as text.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

class Occurrence(
	@param:JsonProperty("timePeriod") val timePeriod: Int,
	@param:JsonProperty("timeScale") val timeScale: String
)
