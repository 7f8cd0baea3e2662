/*
 * A Serializable message with an optional follow-up Action, so AuthBaseFragment can save it in
 * instance state and show the dialog again.
 */
package com.fenvalia.centroshealth.auth;

import java.io.Serializable;

public class ErrorView implements Serializable {
    private String message;
    private Action action;

    public ErrorView(String message, Action action) {
        this.message = message;
        this.action = action;
    }

    /**
     * With no Action, the dialog only closes.
     */
    public ErrorView(String message) {
        this(message, null);
    }

    public String getMessage() {
        return message;
    }

    public Action getAction() {
        return action;
    }
}
