/*
 * Stand-in for Cloud Firestore (com.google.firebase.firestore is not served): a small working
 * document store, in memory for the life of the process and shared by every screen. Objects are
 * stored as maps of their getter properties and read back through their setters, as Firestore maps
 * them; results come through the served com.google.android.gms.tasks Tasks, whose listeners run on
 * the main thread.
 */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, k -> new LinkedHashMap<>());
    }
}
