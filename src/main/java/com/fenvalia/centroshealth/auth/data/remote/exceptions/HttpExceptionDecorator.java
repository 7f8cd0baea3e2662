package com.fenvalia.centroshealth.auth.data.remote.exceptions;

/**
 * Wraps another HttpAuthException. Its own message, code and status stay unset unless a subclass
 * forwards them.
 */
public abstract class HttpExceptionDecorator extends HttpAuthException {

    protected HttpAuthException decoratedException;

    public HttpExceptionDecorator(HttpAuthException decoratedException) {
        this.decoratedException = decoratedException;
    }
}
