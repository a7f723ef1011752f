/*
 * Stand-in for Firebase Realtime Database: reads the node at its path from the JSON document
 * that FirebaseDatabase.FILE_PROPERTY names, and delivers it on the main thread: onDataChange
 * with the node's snapshot (children in key order), or onCancelled when the document can't be read.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Query {

    final String path;

    Query(String path) {
        this.path = path;
    }

    /**
     * This reads only once: unlike Firebase, it never calls the listener again when the data
     * change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
            if (file == null) {
                throw new IllegalStateException("no database file set in " + FirebaseDatabase.FILE_PROPERTY);
            }
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            String key = null;
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
                    key = part;
                }
            }
            DataSnapshot snapshot = new DataSnapshot(key, node);
            main.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            DatabaseError error = new DatabaseError(e.toString());
            main.post(() -> listener.onCancelled(error));
        }
        return listener;
    }
}
