/*
 * Dagger module that provides the Volley RequestQueue as a BaseRequestQueue built from the
 * injected Network and Cache.
 */
package com.fenvalia.centroshealth.auth;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.fenvalia.centroshealth.volley.BaseRequestQueue;

import dagger.Module;
import dagger.Provides;

@Module
public class AuthModule {
    @Provides
    RequestQueue providesVolleyQueue(Network network, Cache cache) {
        return new BaseRequestQueue(cache, network);
    }
}
