/*
 * Wraps the default close strategy. When the flow was started to change the password or security
 * answers and ends in ACTION_AUTHENTICATED, the activity finishes with RESULT_CANCELED and no
 * data. Every other case is handed to the default strategy.
 */
package com.fenvalia.centroshealth.auth;

import android.app.Activity;

public class PinUnlockedCloseAuthActivityStrategy implements CloseAuthActivityStrategy {
    private DefaultCloseAuthActivityStrategy defaultStrategy;
    private ActionCode initialActionCode;

    PinUnlockedCloseAuthActivityStrategy(DefaultCloseAuthActivityStrategy defaultStrategy, ActionCode initialActionCode) {
        this.defaultStrategy = defaultStrategy;
        this.initialActionCode = initialActionCode;
    }

    @Override
    public void invoke(Activity closeActivity, Action action) {
        // action must be non-null; its code picks the branch.
        ActionCode actionCode = action.getActionCode();
        if (actionCode == ActionCode.ACTION_AUTHENTICATED &&
                (initialActionCode == ActionCode.ACTION_CHANGE_PASSWORD || initialActionCode == ActionCode.ACTION_CHANGE_SECURITY_QUESTIONS_ANSWER)) {
            closeActivity.setResult(Activity.RESULT_CANCELED);
            closeActivity.finish();
        } else {
            defaultStrategy.invoke(closeActivity, action);
        }
    }
}
