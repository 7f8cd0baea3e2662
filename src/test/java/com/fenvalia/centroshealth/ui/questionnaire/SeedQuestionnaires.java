package com.fenvalia.centroshealth.ui.questionnaire;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;

import java.io.File;
import java.io.IOException;

/** The stand-in server's seed questionnaires (stubs/server/seed.json), read with the app's own JSON mapper. */
public final class SeedQuestionnaires {

    private SeedQuestionnaires() {
    }

    /** The seed questionnaire whose id ends with the given suffix, e.g. "a1" for the daily diary. */
    public static Questionnaire get(String idSuffix) {
        try {
            JsonNode seed = JsonParserHelper.getObjectMapper().readTree(new File("stubs/server/seed.json"));
            for (JsonNode questionnaire : seed.path("study").path("questionnaires")) {
                if (questionnaire.path("_id").asText().endsWith(idSuffix)) {
                    return parse(questionnaire.toString());
                }
            }
            throw new AssertionError("no seed questionnaire " + idSuffix);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A questionnaire written in the server's JSON form (single quotes allowed for brevity). */
    public static Questionnaire parse(String json) {
        try {
            return JsonParserHelper.getObjectMapper().readValue(json.replace('\'', '"'), Questionnaire.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
