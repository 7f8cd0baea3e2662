/*
 * Base request body that always sends scope "patient" plus a subclass-chosen flow; the
 * package-private constructor limits subclasses to this package.
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AuthRequest {

    @JsonProperty("scope")
    private String scope;

    @JsonProperty("flow")
    private String flow;

    AuthRequest(String flow) {
        this.scope = "patient";
        this.flow = flow;
    }

    public String getScope() {
        return scope;
    }

    public String getFlow() {
        return flow;
    }

}
