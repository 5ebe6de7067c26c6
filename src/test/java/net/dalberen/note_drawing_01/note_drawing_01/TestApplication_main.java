package net.dalberen.note_drawing_01.note_drawing_01;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Application_main as Robolectric runs it (it takes Test + the application's name): a device
 * starts each process afresh, but Robolectric keeps one class loader for many tests, so before
 * each test the values the app keeps in static fields are put back to those of a new process.
 */
public class TestApplication_main extends Application_main implements TestLifecycleApplication {

    private static final Map<Field, Object> fresh_values = new LinkedHashMap<>();

    static {
        // FirebaseDatabase is listed so its static instance goes back to null, and each test
        // starts with an empty tree.
        for (Class<?> cls : new Class<?>[]{set_option.class, set_paid_option.class, set_canvas_color_hist.class,
                DatabaseHelper.class, crypto_aes.class, MyFirebaseMessagingService.class, Activity_GoogleSignIn.class,
                com.google.firebase.database.FirebaseDatabase.class}) {
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static finals are skipped: they are constants, and reflection cannot set them.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    try {
                        // Reading the field runs the class's static initializer first, so this is
                        // the value a fresh process starts with.
                        fresh_values.put(field, copy(field.get(null)));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    // arrays are copied, so a test's writes into them do not reach the next test
    private static Object copy(Object value) {
        if (value == null || !value.getClass().isArray()) {
            return value;
        }
        int length = Array.getLength(value);
        Object copy = Array.newInstance(value.getClass().getComponentType(), length);
        for (int i = 0; i < length; i++) {
            // Nested arrays are copied at every level, so an int[][] gets new inner rows.
            Array.set(copy, i, copy(Array.get(value, i)));
        }
        return copy;
    }

    @Override
    public void beforeTest(Method method) {
        for (Map.Entry<Field, Object> entry : fresh_values.entrySet()) {
            try {
                // The value is copied again, so the recorded one is never handed to a test to
                // change.
                entry.getKey().set(null, copy(entry.getValue()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
