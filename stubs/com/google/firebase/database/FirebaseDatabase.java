/*
 * Stand-in for Firebase Realtime Database (no registry here serves it). It stands for the server:
 * the database is a JSON document (the shape the console exports) read from the local file that
 * the system property "firebase.database.file" names. No network is used.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
