/*
 * Binds JSON that gives a count of time periods and their TimeScale unit.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

class CompletePeriod(
	@param:JsonProperty("timePeriod") val timePeriod: Int,
	@param:JsonProperty("timeScale") val timeScale: TimeScale
)
