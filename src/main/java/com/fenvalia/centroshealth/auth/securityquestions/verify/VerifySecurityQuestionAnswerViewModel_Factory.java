/*
 * Builds VerifySecurityQuestionAnswerViewModel instances for Dagger from a provider of the use
 * case. Each request makes a new view model with a newly provided use case, and the static helpers
 * give the same construction with or without a provider. The factory sits in this package because
 * the view model's constructor is package-private.
 */
package com.fenvalia.centroshealth.auth.securityquestions.verify;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifySecurityQuestionAnswerViewModel_Factory
        implements Factory<VerifySecurityQuestionAnswerViewModel> {
    private final Provider<VerifySecurityQuestionAnswer> verifySecurityQuestionAnswerProvider;

    public VerifySecurityQuestionAnswerViewModel_Factory(
            Provider<VerifySecurityQuestionAnswer> verifySecurityQuestionAnswerProvider) {
        this.verifySecurityQuestionAnswerProvider = verifySecurityQuestionAnswerProvider;
    }

    @Override
    public VerifySecurityQuestionAnswerViewModel get() {
        return newInstance(verifySecurityQuestionAnswerProvider.get());
    }

    public static VerifySecurityQuestionAnswerViewModel_Factory create(
            javax.inject.Provider<VerifySecurityQuestionAnswer> verifySecurityQuestionAnswerProvider) {
        return new VerifySecurityQuestionAnswerViewModel_Factory(verifySecurityQuestionAnswerProvider);
    }

    public static VerifySecurityQuestionAnswerViewModel newInstance(
            VerifySecurityQuestionAnswer verifySecurityQuestionAnswer) {
        return new VerifySecurityQuestionAnswerViewModel(verifySecurityQuestionAnswer);
    }
}
