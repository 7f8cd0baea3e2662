/*
 * Sets the three package-private injected fields of CentrosHealth, authManager, network and cache,
 * by direct assignment on the given instance.
 */
package com.fenvalia.centroshealth;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.fenvalia.centroshealth.auth.AuthManager;

public final class CentrosHealth_MembersInjector {

    public static void injectAuthManager(CentrosHealth instance, AuthManager authManager) {
        instance.authManager = authManager;
    }

    public static void injectNetwork(CentrosHealth instance, Network network) {
        instance.network = network;
    }

    public static void injectCache(CentrosHealth instance, Cache cache) {
        instance.cache = cache;
    }

}
