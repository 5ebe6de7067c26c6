// Stand-in for the Firebase Realtime Database (not served by any registry here): a location in the
// tree that FirebaseDatabase keeps in this process.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String path_string) {
        List<String> child = new ArrayList<>(path);
        // Keys are used as they are. The Firebase SDK throws DatabaseException for a path
        // containing '.', '#', '$', '[' or ']', but this stub accepts any characters.
        for (String key : path_string.split("/")) {
            if (!key.isEmpty()) {
                child.add(key);
            }
        }
        return new DatabaseReference(db, child);
    }

    public void setValue(Object value) {
        db.set(path, to_tree(value));
    }

    public void removeValue() {
        db.set(path, null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.deliver(listener, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(listener, path);
        return listener;
    }

    // strings and booleans as they are, whole numbers as Long, others as Double, objects as maps
    // of their public fields
    private static Object to_tree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return (value instanceof Double || value instanceof Float) ? (Object) number.doubleValue() : (Object) number.longValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), to_tree(entry.getValue()));
            }
            return map;
        }
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    Object field_value = to_tree(field.get(value));
                    if (field_value != null) {
                        map.put(field.getName(), field_value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
