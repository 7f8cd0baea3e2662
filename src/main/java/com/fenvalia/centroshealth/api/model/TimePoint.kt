package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A time of day, e.g. 9 hours 0 minutes for 09:00.
 */
class TimePoint(
	@param:JsonProperty("hours") val hours: Int,
	@param:JsonProperty("minutes") val minutes: Int
)
