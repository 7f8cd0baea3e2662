/*
 * Maps PIN-check failures to messages. A wrong PIN shows the attempts left, an offline lock shows
 * a final message with a logout action attached, and anything else goes to
 * DefaultAuthErrorHandler.
 */
package com.fenvalia.centroshealth.auth.password;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.DefaultAuthErrorHandler;
import com.fenvalia.centroshealth.auth.ShowErrorView;
import com.fenvalia.centroshealth.auth.data.PinVerificationLockedOfflineException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidPinAuthException;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.earlylook.R;

/**
 * 校验PIN时的错误处理
 */
public class VerifyPasswordErrorHandler extends DefaultAuthErrorHandler {
    /**
     * Takes its arguments in the reverse order of the superclass constructor and swaps them when
     * passing them up.
     */
    public VerifyPasswordErrorHandler(ResourceManager resourceManager, ShowErrorView errorView) {
        super(errorView, resourceManager);
    }

    @Override
    public void proceed(Throwable err) {
        if (err instanceof InvalidPinAuthException) {
            InvalidPinAuthException invalidPinAuthException = (InvalidPinAuthException) err;
            // The attempts count is turned into a String before being placed into the message
            // text.
            showError(resourceManager.getString(R.string.invalid_pin_description, String.valueOf(invalidPinAuthException.getAttemptsLeft())));
        } else if (err instanceof PinVerificationLockedOfflineException) {
            // A fixed 3 is passed as the format argument, not a value taken from the exception.
            showError(
                    resourceManager.getString(R.string.sitebased_pin_incorrect_final, 3),
                    new Action(ActionCode.ACTION_LOGOUT)
            );
        } else {
            super.proceed(err);
        }
    }
}
