/*
 * Plain stand-in for Firebase Realtime Database (com.google.firebase.database is not served): it
 * hands out references by path; the app keeps its radars in Firestore.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference();
    }
}
