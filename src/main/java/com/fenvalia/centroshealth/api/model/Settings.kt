/*
 * Binds settings JSON that holds only a time zone string.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Settings(@param:JsonProperty("timeZone") val timeZone: String)
