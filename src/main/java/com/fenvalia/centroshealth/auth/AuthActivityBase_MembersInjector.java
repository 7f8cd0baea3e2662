/*
 * Writes the AuthManager into an AuthActivityBase passed as Object; any other type fails the cast.
 */
package com.fenvalia.centroshealth.auth;

public final class AuthActivityBase_MembersInjector {
  public static void injectAuthManager(Object instance, AuthManager authManager) {
    ((AuthActivityBase) instance).authManager = authManager;
  }
}
