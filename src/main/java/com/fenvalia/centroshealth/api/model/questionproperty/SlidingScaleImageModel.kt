/*
 * Carries an optional image URL for a sliding scale.
 */
package com.fenvalia.centroshealth.api.model.questionproperty

import com.fasterxml.jackson.annotation.JsonProperty

class SlidingScaleImageModel(
    @JsonProperty(value = "imageUrl") val imageUrl: String?
) {
}
