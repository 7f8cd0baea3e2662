/*
 * Injectable wrapper around NetworkUtils.isOnline. Each isConnected call asks again, and no result
 * is cached.
 */
package com.fenvalia.centroshealth.auth.data.remote;

import android.content.Context;

import com.fenvalia.centroshealth.api.utils.NetworkUtils;

import javax.inject.Inject;

/**
 * Connectivity check for the auth calls.
 */
public class NetworkInfo {

    private final Context context;

    @Inject
    public NetworkInfo(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return NetworkUtils.isOnline(context);
    }
}
