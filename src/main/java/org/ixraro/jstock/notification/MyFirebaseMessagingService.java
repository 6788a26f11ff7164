package org.ixraro.jstock.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onNewToken(String token) {
        // Both uploads are re-queued with the new token, and existing price alerts are kept.
        UploadNotificationWorker.enqueueUpload(token);

        StockPriceUploadNotificationWorker.enqueueStockPriceUpload(token, true);
    }

    @Override
    public final void onDeletedMessages() {
    }
}
