/*
 * Moves the auth flow when view models or error dialogs pass it an Action.
 */
package com.fenvalia.centroshealth.auth;

public interface AuthNavigator {
    void navigateTo(Action action);
}
