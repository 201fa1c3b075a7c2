// Stands in for PushwooshFcmHelper of com.pushwoosh:pushwoosh-firebase, which no registry here
// serves: a Pushwoosh message (its data holds "pw_msg") is handed to the app's notification service
// extension, which shows it unless the app takes it.
package com.pushwoosh.firebase;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

public final class PushwooshFcmHelper {

    private PushwooshFcmHelper() {
    }

    public static boolean isPushwooshMessage(RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey("pw_msg");
    }

    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage) {
        if (!isPushwooshMessage(remoteMessage)) {
            return false;
        }
        NotificationServiceExtension.forApplication(context).handleMessage(new PushMessage(remoteMessage.getData()));
        return true;
    }
}
