/*
 * Stand-in for Firebase Realtime Database, which can't be had here: one in-memory tree for the
 * process. Nodes are TreeMaps by key, leaves are Long, Double, String or Boolean values.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    /**
     * One path per listener: adding it again at another path replaces the first, and removing
     * drops it everywhere, whereas Firebase keeps listeners per reference.
     */
    private final Map<ValueEventListener, List<String>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    String nextPushKey() {
        return String.format("-%019d", ++pushCount);
    }

    /** Writes value (null removes) at path, drops nodes left empty, and tells the listeners. */
    void write(List<String> path, Object value) {
        write(root, path, 0, normalize(value));
        List<ValueEventListener> heard = new ArrayList<>();
        for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
            List<String> at = entry.getValue();
            int shorter = Math.min(at.size(), path.size());
            // Any write at an ancestor or descendant path calls the listener again even when the
            // data is unchanged; Firebase fires only on a change.
            if (at.subList(0, shorter).equals(path.subList(0, shorter))) {
                heard.add(entry.getKey());
            }
        }
        for (ValueEventListener listener : heard) {
            deliver(listener, listeners.get(listener));
        }
    }

    @SuppressWarnings("unchecked")
    private static void write(TreeMap<String, Object> node, List<String> path, int depth, Object value) {
        // A non-map value written at the root only empties the tree here; Firebase stores it.
        if (path.isEmpty()) {
            node.clear();
            if (value instanceof Map) {
                node.putAll((Map<String, Object>) value);
            }
            return;
        }
        String key = path.get(depth);
        if (depth == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof TreeMap)) {
            if (value == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        write((TreeMap<String, Object>) child, path, depth + 1, value);
        if (((TreeMap<String, Object>) child).isEmpty()) {
            node.remove(key);
        }
    }

    /** Numbers are kept as the real database gives them back: whole ones as Long, others as Double. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(entry.getKey().toString(), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        }
        return value;
    }

    void addListener(ValueEventListener listener, List<String> path) {
        listeners.put(listener, path);
        deliver(listener, path);
    }

    void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void deliver(final ValueEventListener listener, List<String> path) {
        Object value = root;
        for (String key : path) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1),
                DataSnapshot.copy(value));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.containsKey(listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }
}
