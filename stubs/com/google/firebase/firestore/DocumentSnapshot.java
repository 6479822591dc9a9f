// Stand-in for Firestore's document snapshot: a copy of the fields as they were read, or none
// when the document does not exist.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new HashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    /** The value of a field, or null. */
    public Object k(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        // A non-string value throws ClassCastException; Firestore throws a RuntimeException naming
        // the field.
        return (String) k(field);
    }
}
