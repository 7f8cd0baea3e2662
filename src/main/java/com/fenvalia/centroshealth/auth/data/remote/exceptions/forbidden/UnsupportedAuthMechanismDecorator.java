/*
 * Wraps an HttpAuthException and overrides getActionCode so the chosen action depends only on the
 * wrapped exception's HTTP status code.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpExceptionDecorator;

public class UnsupportedAuthMechanismDecorator extends HttpExceptionDecorator {

    public UnsupportedAuthMechanismDecorator(HttpAuthException exception) {
        super(exception);
    }

    @Override
    public ActionCode getActionCode() {
        // Only status 403 restarts; any other status, for example 401 or 500, yields
        // ACTION_CANCEL.
        return decoratedException.getStatusCode() == 403 ? ActionCode.ACTION_RESTART : ActionCode.ACTION_CANCEL;
    }
}
