/*
 * Pairs a named rule and its message with an operation and a Comparator; only preventCompletion is
 * nullable.
 */
package com.fenvalia.centroshealth.api.model.questionproperty

import com.fasterxml.jackson.annotation.JsonProperty

class EditCheck(
        @JsonProperty(value = "name") val name: String,
        @JsonProperty(value = "message") val message: String,
        @JsonProperty(value = "preventCompletion") val preventCompletion: Boolean?,
        @JsonProperty(value = "operation") val operation: String,
        @JsonProperty(value = "comparator") val comparator: Comparator)
