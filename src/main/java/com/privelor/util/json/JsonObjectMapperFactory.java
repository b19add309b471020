package com.privelor.util.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one JSON mapper the app shares for what it stores as JSON.
 */
public final class JsonObjectMapperFactory {

    private static final ObjectMapper MAPPER =
            new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonObjectMapperFactory() {
    }

    public static ObjectMapper staticMapper() {
        return MAPPER;
    }
}
