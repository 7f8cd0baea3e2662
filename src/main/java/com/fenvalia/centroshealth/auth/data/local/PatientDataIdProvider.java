package com.fenvalia.centroshealth.auth.data.local;

import com.fenvalia.centroshealth.auth.data.remote.response.Token;

public class PatientDataIdProvider {
    /**
     * Returns "1" for a null token, otherwise the token's patient id.
     */
    public static String getId(Token token) {
        if(token == null) {
            // Default id when no token is available
            return "1";
        } else {
            return token.getPatientId();
        }
    }
}
