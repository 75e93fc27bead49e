/*
 * Plain stand-in for a Realtime Database reference (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseReference {
}
