/*
 * Stand-in for Firestore's QueryDocumentSnapshot (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        return (String) data.get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        return DocumentMapper.toObject(id, data, valueType);
    }
}
