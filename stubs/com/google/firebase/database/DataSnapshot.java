/*
 * Stand-in for Firebase's DataSnapshot: a copy of one location of the in-memory FirebaseDatabase.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            node.put(entry.getKey().toString(), copy(entry.getValue()));
        }
        return node;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String childKey : path.split("/")) {
            Object node = snapshot.value;
            snapshot = new DataSnapshot(childKey, node instanceof Map ? ((Map<?, ?>) node).get(childKey) : null);
        }
        return snapshot;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    /** Children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        // Keys sort as plain strings here, so "10" comes before "2"; Firebase orders keys that are
        // 32-bit integers first, by number.
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey().toString(), entry.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /** A node comes back as a new HashMap, so callers may change it freely. */
    public Object getValue() {
        if (!(value instanceof Map)) {
            return value;
        }
        // Every node comes back as a HashMap in this stub; Firebase returns nodes with mostly
        // integer keys as a List.
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(entry.getKey().toString(), new DataSnapshot(null, entry.getValue()).getValue());
        }
        return map;
    }
}
