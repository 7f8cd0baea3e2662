/*
 * Binds JSON that gives the most completions allowed within one CompletePeriod window.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

class Limitation(
	@param:JsonProperty("maxCompletedTimes") val maxCompletedTimes: Int,
	@param:JsonProperty("completePeriod") val completePeriod: CompletePeriod
)
