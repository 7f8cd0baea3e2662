package com.fenvalia.centroshealth.auth.data.remote.exceptions;

import com.fenvalia.centroshealth.auth.Action;

/**
 * An auth error that answers a challenge. The parser fills the challenge name from the
 * Challenge-Name header; the action to take next may be attached afterwards.
 */
public abstract class HttpAuthChallengeException extends HttpAuthException {

    private String challengeName;
    private Action action;

    public String getChallengeName() {
        return challengeName;
    }

    void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
