/*
 * Stand-in for Firebase Realtime Database: a reference is a path in the local JSON document.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }

    public Query orderByKey() {
        return new Query(path);
    }
}
