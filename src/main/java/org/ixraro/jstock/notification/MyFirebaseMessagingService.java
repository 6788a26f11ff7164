package org.ixraro.jstock.notification;

import android.content.ContentValues;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.ixraro.jstock.engine.StockDatabase;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onNewToken(String token) {
        // Both uploads are re-queued with the new token, and existing price alerts are kept.
        UploadNotificationWorker.enqueueUpload(token);

        StockPriceUploadNotificationWorker.enqueueStockPriceUpload(token, true);
    }

    /**
     * A news alert of a subscribed code: its data carries the fields of NewsAlert, which are the
     * columns of news_alert that the news-alert inbox reads. It is stored there and notified.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        final Map<String, String> data = remoteMessage.getData();
        // time (epoch milliseconds) and score come as text; their integer and real columns store
        // them as numbers.
        final ContentValues values = new ContentValues();
        values.put("code", data.get("code"));
        values.put("time", data.get("time"));
        values.put("title", data.get("title"));
        values.put("description", data.get("description"));
        values.put("link", data.get("link"));
        values.put("sentiment", data.get("sentiment"));
        values.put("score", data.get("score"));
        StockDatabase.getInstance().getWritableDatabase().insert("news_alert", null, values);

        NotificationHelper.showNewsNotification(data.get("code"), data.get("title"));
    }

    @Override
    public final void onDeletedMessages() {
    }
}
