package com.fenvalia.centroshealth.auth.data.remote.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The authenticated patient; its id is returned to the caller of AuthActivity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Identity implements Serializable {

    @JsonProperty("id")
    private String id;

    public String getId() {
        return id;
    }
}
