package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
 * served by a registry). A plain service: no push connection is made; a new token reaches
 * onNewToken only through FirebaseMessaging's stand-in or a direct call, and a message reaches
 * onMessageReceived only through a direct call.
 */
public class FirebaseMessagingService extends Service {

    /** Called when a new registration token is issued. */
    public void onNewToken(String token) {
    }

    /** Called when a message is received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the server deleted pending messages. */
    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
