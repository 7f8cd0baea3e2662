/*
 * Holds one study record bound to fixed JSON keys; each property is a var, so it can be changed
 * after decoding.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON key latestVersionStudyId fills versionId, and latestVersionStudyVersionId fills
 * latestVersionId; sponsorId and protocolId are non-null, so a payload without them cannot be
 * decoded.
 */
data class StudyEnhanced(
    @JsonProperty(value = "sponsorId") var sponsorId: String,
    @JsonProperty(value = "numberOfLiveSites") var numberOfLiveSites: Int?,
    @JsonProperty(value = "studyName") var studyName: String?,
    @JsonProperty(value = "protocolId") var protocolId: String,
    @JsonProperty(value = "latestVersionStudyId") var versionId: String,

    @JsonProperty(value = "latestVersionStudyVersionId") var latestVersionId: String?,
    @JsonProperty(value = "latestVersionState") var latestVersionState: String?,
    @JsonProperty(value = "isArchived") var isArchived: Boolean?,
)
