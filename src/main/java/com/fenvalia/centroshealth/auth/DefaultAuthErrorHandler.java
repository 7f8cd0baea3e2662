/*
 * Turns auth failures into ErrorViews for the user. proceed sorts a Throwable into three groups:
 * no network, HTTP auth failure, or anything else. handleHttpException then maps each known HTTP
 * auth exception to a string resource and, usually, a follow-up Action such as logout or restart.
 * Text comes from ResourceManager. Every overload ends in showError(String, Action), which passes
 * a new ErrorView to the ShowErrorView target, for example AuthBaseFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.NoNetworkAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.UnknownHttpAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsDeactivatedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsNotRegisteredAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsTerminatedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.UnexpectedChallengeNameAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.UnsupportedAuthMechanismAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.UnsupportedAuthMechanismDecorator;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.notfound.PatientDoesNotExistAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.notfound.StudyDoesNotExistAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.AccountIsLockedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidAuthSessionDecorator;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidAuthSessionException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidHttpSessionException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidStudyCodeAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidTokenAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.PinVerificationIsLockedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.TemporaryCodeInvalidAuthException;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.earlylook.R;

public class DefaultAuthErrorHandler {
    private ShowErrorView showErrorView;
    /**
     * Protected so subclasses can resolve their own messages.
     */
    protected ResourceManager resourceManager;

    public DefaultAuthErrorHandler(ShowErrorView showErrorView, ResourceManager resourceManager) {
        this.showErrorView = showErrorView;
        this.resourceManager = resourceManager;
    }

    /**
     * A null Throwable fails both instanceof tests and gets the generic something_went_wrong
     * message.
     */
    public void proceed(Throwable th) {
        if (th instanceof NoNetworkAuthException) {
            showError(R.string.internet_not_available);
        } else if (th instanceof HttpAuthException) {
            handleHttpException((HttpAuthException) th);
        } else {
            showError(R.string.something_went_wrong);
        }
    }

    /**
     * The first matching instanceof wins, so if one listed type extends another, the subtype must
     * come first to get its own message. An HttpAuthException that matches no branch leads to no
     * showError call.
     */
    private void handleHttpException(HttpAuthException ex) {
        if (ex instanceof InvalidTokenAuthException) {
            showError(R.string.invalid_token_description, ActionCode.ACTION_LOGOUT);
        } else if (ex instanceof AccountIsLockedAuthException) {
            showError(R.string.security_question_answer_is_locked_description, ActionCode.ACTION_LOGOUT);
        } else if (ex instanceof PatientIsTerminatedAuthException) {
            showError(R.string.account_terminated_error_body, ActionCode.ACTION_LOGOUT);
        } else if (ex instanceof PatientIsDeactivatedAuthException) {
            showError(R.string.account_disabled_error_body, ActionCode.ACTION_LOGOUT);
        } else if (ex instanceof UnsupportedAuthMechanismAuthException) {
            // The follow-up code comes from a decorator over the exception instead of a fixed
            // constant.
            showError(R.string.unsupported_authentication_mechanism, new UnsupportedAuthMechanismDecorator(ex).getActionCode());
        } else if (ex instanceof PatientIsNotRegisteredAuthException) {
            // Reuses the unsupported-mechanism text, but restarts the flow instead of taking the
            // decorator's action.
            showError(R.string.unsupported_authentication_mechanism, ActionCode.ACTION_RESTART);
        } else if (ex instanceof UnexpectedChallengeNameAuthException) {
            showError(R.string.unexpected_challenge_description, ActionCode.ACTION_RESTART);
        } else if (ex instanceof InvalidHttpSessionException) {
            showError(R.string.session_invalid, ActionCode.ACTION_LOGOUT);
        } else if (ex instanceof InvalidAuthSessionException) {
            // As above, the decorator picks the action; the message stays generic.
            showError(R.string.something_went_wrong, new InvalidAuthSessionDecorator(ex).getActionCode());
        } else if (ex instanceof  PatientDoesNotExistAuthException) {
            showError(R.string.patient_does_not_exist, ActionCode.ACTION_LOGOUT);
        } else if (ex instanceof  StudyDoesNotExistAuthException) {
            // No Action here, so in AuthBaseFragment the OK button only closes the dialog.
            showError(R.string.study_does_not_exist);
        } else if (ex instanceof TemporaryCodeInvalidAuthException) {
            showError(R.string.invalid_registration_user_data);
        } else if (ex instanceof PinVerificationIsLockedAuthException) {
            // The message is formatted with 3 as its argument, and the follow-up Action comes from
            // the exception itself.
            showError(resourceManager.getString(R.string.pin_verification_is_locked_description, 3), ((PinVerificationIsLockedAuthException) ex).getAction());
        } else if (ex instanceof InvalidStudyCodeAuthException) {
            showError(R.string.msg_general_error, ActionCode.ACTION_LOGOUT);
        } else if(ex instanceof UnknownHttpAuthException) {
            showError(R.string.something_went_wrong);
        }
    }

    protected void showError(int msgRes) {
        showError(resourceManager.getString(msgRes));
    }

    /**
     * A null Action means the error has no follow-up step.
     */
    protected void showError(String msg) {
        showError(msg, null);
    }

    protected void showError(int msgRes, Action action) {
        showError(resourceManager.getString(msgRes), action);
    }

    /**
     * Wraps the code in a new Action and goes on through the int/Action overload. Trace for
     * InvalidTokenAuthException: invalid_token_description plus ACTION_LOGOUT becomes an Action,
     * the text is resolved, and an ErrorView reaches showErrorView.
     */
    private void showError(int msgRes, ActionCode actionCode) {
        showError(msgRes, new Action(actionCode));
    }

    /**
     * Each error path ends here, so a subclass that overrides this sees every message.
     */
    protected void showError(String msg, Action action) {
        showErrorView.showError(new ErrorView(msg, action));
    }
}
