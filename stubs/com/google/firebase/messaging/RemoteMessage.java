// Stands in for RemoteMessage of com.google.firebase:firebase-messaging (see
// FirebaseMessagingService): a message's data, the entries of its bundle other than Firebase's own
// ("google.*", "gcm.*", "from", "collapse_key").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
