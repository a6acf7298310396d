// Stand-in for the Firebase SDK's DatabaseReference: the root of a database kept in a local JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String file;

    DatabaseReference(String file) {
        this.file = file;
    }

    /** Reads the file now and hands the listener its snapshot, or the error, on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            JSONObject tree = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            main.post(() -> listener.onDataChange(new DataSnapshot(tree)));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError("Cannot read " + file + ": " + e)));
        }
        return listener;
    }
}
