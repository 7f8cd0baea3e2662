/*
 * Creates VerifySecurityQuestionAnswer use cases for Dagger from a provider of AuthService. Each
 * request fetches a service from the provider and builds a new use case. The static helpers reach
 * the package-private constructor from inside this package, with or without a provider.
 */
package com.fenvalia.centroshealth.auth.securityquestions.verify;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifySecurityQuestionAnswer_Factory implements Factory<VerifySecurityQuestionAnswer> {
    private final Provider<AuthService> authServiceProvider;

    public VerifySecurityQuestionAnswer_Factory(Provider<AuthService> authServiceProvider) {
        this.authServiceProvider = authServiceProvider;
    }

    @Override
    public VerifySecurityQuestionAnswer get() {
        return newInstance(authServiceProvider.get());
    }

    public static VerifySecurityQuestionAnswer_Factory create(Provider<AuthService> authServiceProvider) {
        return new VerifySecurityQuestionAnswer_Factory(authServiceProvider);
    }

    public static VerifySecurityQuestionAnswer newInstance(AuthService authService) {
        return new VerifySecurityQuestionAnswer(authService);
    }
}
