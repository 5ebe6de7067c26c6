// Stand-in for the Firebase Realtime Database (not served by any registry here): one tree of
// values kept in this process. Paths address it, written objects are stored as maps of their
// public fields, and listeners are called on the main thread with the value current when they run.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /**
     * The tree is held in memory only, so nothing reaches a server or outlives the process, unlike
     * Firebase.
     */
    final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<ValueEventListener, List<String>> lasting = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<>()).child(path);
    }

    @SuppressWarnings("unchecked")
    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    // value null removes the node, and parents left empty with it
    @SuppressWarnings("unchecked")
    synchronized void set(List<String> path, Object value) {
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(path.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        // A write at the root (empty path) throws here; Firebase allows it.
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
        } else {
            node.remove(last);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        }
        // a change at a path reaches the listeners above, at and below it
        for (Map.Entry<ValueEventListener, List<String>> entry : lasting.entrySet()) {
            List<String> at = entry.getValue();
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                deliver(entry.getKey(), at);
            }
        }
    }

    synchronized void listen(ValueEventListener listener, List<String> path) {
        lasting.put(listener, path);
        deliver(listener, path);
    }

    void deliver(ValueEventListener listener, List<String> path) {
        main.post(() -> listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), get(path))));
    }
}
