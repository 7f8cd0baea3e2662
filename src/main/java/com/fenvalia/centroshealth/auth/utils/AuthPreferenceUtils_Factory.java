/*
 * Dagger factory for AuthPreferenceUtils. Each request pulls a Context from the provider and
 * builds a new instance, and the static helpers do the same from a provider or from a given
 * Context.
 */
package com.fenvalia.centroshealth.auth.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthPreferenceUtils_Factory implements Factory<AuthPreferenceUtils> {
    private final Provider<Context> contextProvider;

    public AuthPreferenceUtils_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AuthPreferenceUtils get() {
        return newInstance(contextProvider.get());
    }

    public static AuthPreferenceUtils_Factory create(Provider<Context> contextProvider) {
        return new AuthPreferenceUtils_Factory(contextProvider);
    }

    public static AuthPreferenceUtils newInstance(Context context) {
        return new AuthPreferenceUtils(context);
    }
}
