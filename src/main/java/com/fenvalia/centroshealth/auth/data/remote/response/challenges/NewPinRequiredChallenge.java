/*
 * Challenge asking the user to set a new PIN; it carries only the inherited name and session.
 */
package com.fenvalia.centroshealth.auth.data.remote.response.challenges;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPinRequiredChallenge extends Challenge implements Serializable {

    public static final String NAME = "newPinRequired";


}
