/*
 * Temporary-code submission that inherits scope "patient" and sets flow "temporaryCode" through
 * AuthRequest, then adds study code, study patient ID and code.
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubmitTemporaryCodeRequest extends AuthRequest {

    private static final String FLOW_NAME = "temporaryCode";

    @JsonProperty("studyCode")
    private String studyCode;

    @JsonProperty("studyPatientId")
    private String studyPatientId;

    @JsonProperty("code")
    private String code;

    /**
     * For example, ("S1", "P7", "123456") gives scope "patient", flow "temporaryCode", studyCode
     * "S1", studyPatientId "P7" and code "123456".
     */
    public SubmitTemporaryCodeRequest(String studyCode, String studyPatientId, String code) {
        super(FLOW_NAME);
        this.studyCode = studyCode;
        this.studyPatientId = studyPatientId;
        this.code = code;
    }

    public String getStudyCode() {
        return studyCode;
    }

    public String getStudyPatientId() {
        return studyPatientId;
    }

    public String getCode() {
        return code;
    }
}
