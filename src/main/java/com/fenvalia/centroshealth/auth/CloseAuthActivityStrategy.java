/*
 * Decides how an auth activity finishes for a given Action.
 */
package com.fenvalia.centroshealth.auth;

import android.app.Activity;

public interface CloseAuthActivityStrategy {
    void invoke(Activity closeActivity, Action action);
}
