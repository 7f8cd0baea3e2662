/*
 * Turns a failed login's CentrosError into a dialog. Only API_UNAUTHORIZED errors are split by
 * code: each listed code has its own handler and any other code goes to onUnspecifiedError. Every
 * other error type goes to onError. Each handler shows the error's display message through
 * CustomAlertDialog with an OK button; some add a title from string resources. The
 * password-expired case opens UpdatePasswordActivity with the username when OK is tapped.
 */
package com.fenvalia.centroshealth.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoginFailHandler {

    private static final Logger logger = LoggerFactory.getLogger(LoginFailHandler.class);


    /**
     * Displays the appropriate dialog for the reason the login failed.
     */
    public static void handle(final Context context, final CentrosError error, final CharSequence username) {
        // The raw message is logged at info level, while the user sees the display message
        // instead.
        logger.info(error.getMessage());
        String message = error.getDisplayMessage();
        if (error.isType(CentrosError.ErrorType.API_UNAUTHORIZED)) {
            // For example, code 1002 goes to onAccountLockout and shows the account-locked title
            // above the message; an unlisted code such as 1010 goes to the untitled default
            // dialog.
            switch (error.getCode()) {
                case 1000: {
                    onIncorrectCredentials(context, message);
                    break;
                }
                case 1002: {
                    onAccountLockout(context, message);
                    break;
                }
                case 1003: {
                    onAccountDisabled(context, message);
                    break;
                }
                case 1015: {
                    onAccountTerminated(context, message);
                    break;
                }
                case 1004: {
                    onServerSessionExpired(context, message);
                    break;
                }
                case 1005: {
                    onServerSessionInvalid(context, message);
                    break;
                }
                case 1001: {
                    onPasswordExpired(context, message, username);
                    break;
                }
                default:
                    onUnspecifiedError(context, message);
                    break;
            }
        } else {
            onError(context, message);
        }
    }

    /**
     * Shows the same untitled, message-only dialog as onUnspecifiedError and onError.
     */
    static void onIncorrectCredentials(final Context context, final String message) {
        CustomAlertDialog.show(context, message, context.getString(R.string.ok));
    }

    /**
     * The username travels as a CharSequence extra under "email". The OK listener starts
     * UpdatePasswordActivity from the given context and then dismisses the dialog.
     */
    static void onPasswordExpired(final Context context, final String message, final CharSequence username) {
        CustomAlertDialog.show(context, message, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, UpdatePasswordActivity.class);
                intent.putExtra("email", username);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    static void onAccountLockout(final Context context, final String message) {
        // The title comes from resources and the body is the server's display message.
        CustomAlertDialog.show(context, context.getString(R.string.account_locked_error_title),
                message, context.getString(R.string.ok));
    }

    static void onAccountDisabled(final Context context, final String message) {
        CustomAlertDialog.show(context, context.getString(R.string.account_disabled),
                message, context.getString(R.string.ok));
    }

    static void onAccountTerminated(final Context context, final String message) {
        CustomAlertDialog.show(context, context.getString(R.string.account_terminated),
                message, context.getString(R.string.ok));
    }

    static void onServerSessionExpired(final Context context, final String message) {
        CustomAlertDialog.show(context, context.getString(R.string.session_expired),
                message, context.getString(R.string.ok));
    }

    static void onServerSessionInvalid(final Context context, final String message) {
        CustomAlertDialog.show(context, context.getString(R.string.session_invalid),
                message, context.getString(R.string.ok));
    }

    static void onUnspecifiedError(final Context context, final String message) {
        // Reached only for unauthorized errors whose code is not one of the seven listed.
        CustomAlertDialog.show(context, message, context.getString(R.string.ok));
    }

    static void onError(final Context context, final String message) {
        // Handles every non-unauthorized error, including network failures, with the same plain
        // dialog.
        CustomAlertDialog.show(context, message, context.getString(R.string.ok));
    }
}
