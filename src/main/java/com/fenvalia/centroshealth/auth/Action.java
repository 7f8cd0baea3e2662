/*
 * Concrete action type that the auth screens pass to navigateTo; all state and accessors live in
 * ActionBase.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.data.remote.response.AuthResponse;

public class Action extends ActionBase {

    public Action(ActionCode actionCode) {
        super(actionCode);
    }

    public Action(ActionCode actionCode, AuthResponse authResponse) {
        super(actionCode, authResponse);
    }
}
