// Stand-in for a Firebase Realtime Database reference: a path into the served document.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {

    /** Listeners added and not yet removed; only these are answered. */
    private static final Set<ValueEventListener> listening = new HashSet<ValueEventListener>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Answers once on the main thread: onDataChange with the node at this path (a missing node
     * gives a snapshot with a null value), or onCancelled when the document can't be read, unless
     * the listener is removed before that.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listening.add(listener);
        Runnable answer;
        try {
            Object node = FirebaseDatabase.readDocument();
            String key = null;
            for (String segment : path.split("/")) {
                if (segment.isEmpty()) {
                    continue;
                }
                key = segment;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(key, node);
            answer = () -> listener.onDataChange(snapshot);
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError("Cannot read the document: " + e.getMessage());
            answer = () -> listener.onCancelled(error);
        }
        final Runnable reply = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listening.contains(listener)) {
                reply.run();
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }
}
