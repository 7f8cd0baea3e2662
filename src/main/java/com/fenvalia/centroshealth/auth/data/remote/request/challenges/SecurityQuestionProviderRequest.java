/*
 * Request for the security question provider step, carrying only the session under this class's
 * own name.
 */
package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

public class SecurityQuestionProviderRequest extends ChallengeRequest {

    public static final String NAME = "securityQuestionProvider";

    public SecurityQuestionProviderRequest(String session) {
        super(NAME, session);
    }

}
