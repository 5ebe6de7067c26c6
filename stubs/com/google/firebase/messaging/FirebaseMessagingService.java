// Stand-in for Firebase Cloud Messaging's service (not served by any registry here): a plain
// Service whose callbacks are called by whoever plays FCM's part (a test), never by a server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
