// Stand-in for the Firebase Realtime Database: serves the JSON document database.json from the class path.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** Reads and parses the whole document: database.json, or the one the "firebase.database.document" property names. */
    static JSONObject readDocument() throws IOException, JSONException {
        String name = System.getProperty("firebase.database.document", "database.json");
        InputStream in = FirebaseDatabase.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " not found on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }
}
