/*
 * Serializable time zone bound from JSON, holding an id and a GMT offset in milliseconds; both
 * have defaults, so Kotlin callers can omit either.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

class EventDateTimeZone(
	@param:JsonProperty("timezoneId") val timezoneId: String = "",
	@param:JsonProperty("gmtOffsetInMs") val gmtOffsetInMs: Long = 0L
) : Serializable
