// Stand-in for the Firebase Realtime Database's snapshot: one node of the served JSON document.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node == JSONObject.NULL ? null : node;
    }

    public String getKey() {
        return key;
    }

    /** The leaf value, a Map of the children's values for an inner node, or null for a missing node. */
    public Object getValue() {
        if (!(node instanceof JSONObject)) {
            return node;
        }
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (DataSnapshot child : getChildren()) {
            values.put(child.getKey(), child.getValue());
        }
        return values;
    }

    /** Children in Firebase key order: integer keys numerically first, then the others as strings. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (!(node instanceof JSONObject)) {
            return children;
        }
        JSONObject object = (JSONObject) node;
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys, DataSnapshot::compareKeys);
        for (String childKey : keys) {
            children.add(new DataSnapshot(childKey, object.opt(childKey)));
        }
        return children;
    }

    private static int compareKeys(String a, String b) {
        Integer ia = asInteger(a);
        Integer ib = asInteger(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /** The key as an Integer when it is a plain integer (no sign "+", no leading zeros), else null. */
    private static Integer asInteger(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
