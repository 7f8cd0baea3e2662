/*
 * Describes one site by its id, its locale code and a ClinRo flag, each mapped to an explicit JSON
 * name. Unknown JSON properties are ignored when reading. Nothing beyond plain getters and setters
 * is done with these values.
 */
package com.fenvalia.centroshealth.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class Site {

    @JsonProperty("isClinRo")
    private boolean isClinRo;
    @JsonProperty("siteId")
    private String siteId;
    @JsonProperty("localeIsoCode")
    private String localeIsoCode;

    public boolean isClinRo() {
        return isClinRo;
    }

    public void setClinRo(final boolean clinRo) {
        isClinRo = clinRo;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(final String siteId) {
        this.siteId = siteId;
    }

    public String getLocaleIsoCode() {
        return localeIsoCode;
    }

    public void setLocaleIsoCode(final String localeIsoCode) {
        this.localeIsoCode = localeIsoCode;
    }

}
