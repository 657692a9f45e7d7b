/*
 * Converts between Java values and JSON text with one shared Jackson ObjectMapper. Errors from
 * parsing or writing come back as an IllegalArgumentException that wraps the Jackson error.
 */
package kd.isc.iscb.util.misc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Json {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Objects become LinkedHashMaps and arrays ArrayLists: ordered, and open to change. */
    public static Object toObject(String json) {
        try {
            return MAPPER.readValue(json, Object.class);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
