/*
 * Stand-in for the Google Analytics v3 MapBuilder (not served): builds a hit's fields as a map.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("type", "event");
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        builder.fields.put("label", label);
        builder.fields.put("value", value == null ? null : String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(fields);
    }
}
