// Stand-in for the Firebase SDK's DataSnapshot: one node of the database's JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
    }

    /** Whole numbers come back as Long and other numbers as Double, as from Firebase; a missing node as null. */
    public Object getValue() {
        if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
        if (value instanceof Number) return ((Number) value).doubleValue();
        // A node with children comes back as a JSONObject here, not a Map as from Firebase.
        return value;
    }
}
