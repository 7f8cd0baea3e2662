/*
 * Wraps an HttpAuthException and derives the action code from its HTTP status, giving 401, 403 and
 * all others different actions.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpExceptionDecorator;

public class InvalidAuthSessionDecorator extends HttpExceptionDecorator {

    public InvalidAuthSessionDecorator(HttpAuthException toDecorate) {
        super(toDecorate);
    }

    @Override
    public ActionCode getActionCode() {
        switch (decoratedException.getStatusCode()) {
            case 401: return ActionCode.ACTION_RESTART;
            case 403: return ActionCode.ACTION_CANCEL;
            // Any status besides 401 and 403, such as 400 or 500, logs out; 403 cancels here,
            // while UnsupportedAuthMechanismDecorator restarts on it.
            default: return ActionCode.ACTION_LOGOUT;
        }
    }

}
