// Stands in for FirebaseMessagingService of com.google.firebase:firebase-messaging, whose closure
// (a FirebaseApp with its google-services configuration, the Play services transport) is not
// wanted here: the service the system starts for a message (or a new token) hands it to these
// callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
