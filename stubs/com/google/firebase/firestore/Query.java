/*
 * Stand-in for Firestore's Query (see FirebaseFirestore): equality filters over one collection.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final Map<String, Object> equalities;

    Query(FirebaseFirestore firestore, String collectionPath, Map<String, Object> equalities) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalities);
        filters.put(field, value);
        return new Query(firestore, collectionPath, filters);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        synchronized (firestore) {
            // Matches come in insertion order, whereas Firestore orders them by document id.
            for (Map.Entry<String, Map<String, Object>> doc : firestore.documents(collectionPath).entrySet()) {
                boolean match = true;
                for (Map.Entry<String, Object> filter : equalities.entrySet()) {
                    match &= doc.getValue().containsKey(filter.getKey())
                            && Objects.equals(doc.getValue().get(filter.getKey()), filter.getValue());
                }
                if (match) {
                    matches.add(new QueryDocumentSnapshot(doc.getKey(), new LinkedHashMap<>(doc.getValue())));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }
}
