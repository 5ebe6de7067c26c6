// Stand-in for Firebase Instance ID (not served by any registry here): there is no FCM server, so
// no token is ever issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        // This is always null; Firebase returns the token once it is issued.
        return null;
    }
}
