package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served by a
 * registry): a message of string key-value data, made from a Bundle as the real one is. No push
 * connection delivers it; a caller hands it to FirebaseMessagingService.onMessageReceived.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The message's data payload: every string value of the bundle under its key. */
    public Map<String, String> getData() {
        final Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
