// Stand-in for Firebase Crashlytics (not served by any registry here): no crash reporting, only
// the member the app calls.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }
}
