// Stand-in for the Firebase Realtime Database (not served by any registry here): the value of a
// location of the tree that FirebaseDatabase keeps in this process, read when a listener runs.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    // children in key order, numeric keys first by their number
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            List<String> keys = new ArrayList<>();
            for (Object child_key : ((Map<?, ?>) value).keySet()) {
                keys.add((String) child_key);
            }
            keys.sort((a, b) -> {
                // Firebase ranks only 32-bit integer keys as numbers; here keys of up to 18 digits
                // are.
                boolean na = a.matches("-?\\d{1,18}"), nb = b.matches("-?\\d{1,18}");
                if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
                return na ? -1 : nb ? 1 : a.compareTo(b);
            });
            for (String child_key : keys) {
                children.add(new DataSnapshot(child_key, ((Map<?, ?>) value).get(child_key)));
            }
        }
        return children;
    }

    // a stored object is mapped back onto the public fields of the class; other stored names are ignored
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> cls) {
        // Stored numbers come back as Long or Double, unlike Firebase, which converts them to cls.
        if (value == null || !(value instanceof Map) || Map.class.isAssignableFrom(cls)) {
            return (T) value;
        }
        try {
            T object = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getFields()) {
                Object stored = ((Map<?, ?>) value).get(field.getName());
                if (stored == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(object, ((Number) stored).intValue());
                } else if (type == long.class || type == Long.class) {
                    field.set(object, ((Number) stored).longValue());
                } else if (type == double.class || type == Double.class) {
                    field.set(object, ((Number) stored).doubleValue());
                } else {
                    field.set(object, stored);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
