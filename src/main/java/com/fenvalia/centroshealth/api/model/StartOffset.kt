/*
 * Binds JSON that names where an offset starts, with an optional question id.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

class StartOffset(
	@param:JsonProperty("offsetOrigin") val offsetOrigin: String,
	@param:JsonProperty("questionId") val questionId: String?
)
