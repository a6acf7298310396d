// Stand-in for the Firebase SDK's DatabaseReference: the root of a database kept in a local JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    private static final Set<ValueEventListener> listening = new HashSet<>();
    private final String file;

    DatabaseReference(String file) {
        this.file = file;
    }

    /** Reads the file now and hands the listener its snapshot, or the error, on the main thread unless it is removed first. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        listening.add(listener);
        try {
            // The file is read once, at this call; unlike Firebase, later changes never reach the
            // listener again.
            JSONObject tree = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            main.post(() -> {
                if (listening.contains(listener)) listener.onDataChange(new DataSnapshot(tree));
            });
        } catch (Exception e) {
            main.post(() -> {
                if (listening.contains(listener)) listener.onCancelled(new DatabaseError("Cannot read " + file + ": " + e));
            });
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // The listener set is static, so a removal also cancels a callback already posted by any
        // reference.
        listening.remove(listener);
    }
}
