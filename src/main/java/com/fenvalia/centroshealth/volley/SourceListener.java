/*
 * Callback pair that receives the request URL and an extra source object along with either the
 * result or the Volley error.
 */
package com.fenvalia.centroshealth.volley;

import com.android.volley.VolleyError;

public abstract class SourceListener<T, S> {
    public abstract void onSourceResponse(String url, T response, S source);
    public abstract void onSourceError(String url, VolleyError volleyError, S source);
}
