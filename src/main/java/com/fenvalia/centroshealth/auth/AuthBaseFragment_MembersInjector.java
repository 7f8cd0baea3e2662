/*
 * Static helpers that Dagger calls to set AuthBaseFragment's injected factory and authNavigator by
 * writing the protected fields directly.
 */
package com.fenvalia.centroshealth.auth;

import androidx.lifecycle.ViewModelProvider;

public final class AuthBaseFragment_MembersInjector {
    public static void injectFactory(AuthBaseFragment instance, ViewModelProvider.Factory factory) {
        instance.factory = factory;
    }

    public static void injectAuthNavigator(AuthBaseFragment instance, AuthNavigator authNavigator) {
        instance.authNavigator = authNavigator;
    }
}
