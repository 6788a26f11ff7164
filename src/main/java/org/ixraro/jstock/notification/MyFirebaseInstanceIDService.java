package org.ixraro.jstock.notification;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void a() {
        // Upload our latest data found in file system to the notification
        // server, using the current token. Results are not checked.
        UploadNotificationIntentService.uploadNotifications();
        // Both uploads run one after the other on the calling thread. Price alerts are sent with
        // retainAlerts true.
        StockPriceUploadNotificationIntentService.uploadStockPriceAlerts(true);
    }
}
