/*
 * Builds one Jackson mapper on first request, with lenient reading rules and the Joda date module,
 * and hands that same instance to every later caller.
 */
package com.fenvalia.centroshealth.api.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonParserHelper {

    private static ObjectMapper objectMapper;

    /**
     * Synchronized so that two threads calling first cannot each build a mapper. The field is
     * assigned only after the mapper is fully configured.
     */
    public static synchronized ObjectMapper getObjectMapper() {
        if (objectMapper == null) {
            ObjectMapper mapper = new ObjectMapper();

            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            // Unknown enum strings map to the constant marked as Jackson's enum default instead of
            // failing.
            mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true);
            mapper.registerModule(new JsonDateTimeModule());
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Fields are read and written directly at any visibility, so mapped classes need no
            // getters or setters.
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

            objectMapper = mapper;
        }

        return objectMapper;
    }

}
