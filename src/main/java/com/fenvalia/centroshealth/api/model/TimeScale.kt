/*
 * Lists the time scales a JSON payload can name.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty

enum class TimeScale {
    @JsonProperty("months") MONTHS,
    /**
     * Used for unknown strings only when the mapper enables enum default values.
     */
    @JsonEnumDefaultValue ETERNITY
}
