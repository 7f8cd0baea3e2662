/*
 * Binds a patient record from JSON: two ids, activity and baseline dates kept as nullable strings,
 * four separate status flags, a registration code, nested Settings and a locale. Nothing here
 * keeps the flags mutually exclusive. As a data class it compares by all eleven fields.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Patient(
	@param:JsonProperty("patientId") val patientId: String,
	@param:JsonProperty("currentStudyPatientId") val currentStudyPatientId: String,
	@param:JsonProperty("lastAppActivityDate") val lastAppActivityDate: String?,
	@param:JsonProperty("baselineDate") val baselineDate: String?,
	@param:JsonProperty("isPending") val isPending: Boolean,
	@param:JsonProperty("isActive") val isActive: Boolean,
	@param:JsonProperty("isDeactivated") val isDeactivated: Boolean,
	@param:JsonProperty("isTerminated") val isTerminated: Boolean,
	@param:JsonProperty("activeRegistrationCode") val activeRegistrationCode: String?,
	@param:JsonProperty("settings") val settings: Settings,
	@param:JsonProperty("localeIsoCode") val localeIsoCode: String?
)
