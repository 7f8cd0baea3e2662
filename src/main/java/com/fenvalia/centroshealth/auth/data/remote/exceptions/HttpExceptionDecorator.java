/*
 * Abstract HttpAuthException that holds another HttpAuthException and requires each subclass to
 * report an ActionCode for it.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions;

import com.fenvalia.centroshealth.auth.ActionCode;

public abstract class HttpExceptionDecorator extends HttpAuthException {

    protected HttpAuthException decoratedException;

    public HttpExceptionDecorator(HttpAuthException decoratedException) {
        this.decoratedException = decoratedException;
    }

    /**
     * The follow-up action for the wrapped exception.
     */
    public abstract ActionCode getActionCode();
}
