/*
 * Implemented by screens that display an ErrorView, such as AuthBaseFragment.
 */
package com.fenvalia.centroshealth.auth;

public interface ShowErrorView {
    void showError(ErrorView errorView);
}
