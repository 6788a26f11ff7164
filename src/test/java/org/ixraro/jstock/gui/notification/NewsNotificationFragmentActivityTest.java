/*
 * Robolectric test of the news-alert path from push message to inbox. receive builds a message
 * bundle and hands it straight to the messaging service's onMessageReceived. The test then reads
 * the posted notification from the shadow NotificationManager and follows its content intent into
 * the inbox activity. It polls until the fragment's adapter holds the stored alerts, then lays out
 * the list to find a row.
 */
package org.ixraro.jstock.gui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import app.alert.ui.NewsNotificationFragment;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.notification.MyFirebaseMessagingService;
import org.ixraro.jstock.notification.NotificationHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A news alert pushed to the app is stored and notified; the notification opens the news-alert
 * inbox, which lists the news alerts received, grouped by stock code.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNotificationFragmentActivityTest {

    /**
     * Each call sets up a new service instance and stamps the alert with the current time; the
     * link is built from the code.
     */
    private static void receive(String code, String title) {
        final Bundle data = new Bundle();
        data.putString("code", code);
        data.putString("time", Long.toString(System.currentTimeMillis()));
        data.putString("title", title);
        data.putString("link", "https://news.example/" + code);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void receivedNewsAlertsAreNotifiedAndListed() {
        receive("MSFT", "Microsoft cloud sales beat estimates");
        receive("AAPL", "Apple services revenue hits a record");

        final NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Both messages share one notification id, and its text is the latest alert: the code, a
        // space, then the title.
        final Notification notification = shadowOf(notificationManager).getNotification(NotificationHelper.NEWS_NOTIFICATION_ID);
        assertEquals("AAPL Apple services revenue hits a record", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A tap opens the inbox, which clears the notification.
        final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewsNotificationFragmentActivity.class.getName(), tap.getComponent().getClassName());
        final NewsNotificationFragmentActivity activity = Robolectric.buildActivity(NewsNotificationFragmentActivity.class, tap).setup().get();
        // Opening the inbox must have cancelled the notification.
        assertNull(shadowOf(notificationManager).getNotification(NotificationHelper.NEWS_NOTIFICATION_ID));
        final NewsNotificationFragment fragment = activity.newsFragment;
        // The alerts are read on the loader's thread and delivered on the main thread.
        final long deadline = System.nanoTime() + 10_000_000_000L;
        while (fragment.alertAdapter.alerts.isEmpty() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.onSpinWait();
        }
        assertEquals(2, fragment.alertAdapter.alerts.size());
        // Both alerts are listed, with AAPL first.
        assertEquals("AAPL", fragment.alertAdapter.alerts.get(0).code);

        final RecyclerView recyclerView = fragment.recyclerView;
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its visible rows,
        // which the loop then scans for the Apple headline.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        boolean listed = false;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final TextView title = recyclerView.getChildAt(i).findViewById(R.id.title_text_view);
            listed |= title != null && "Apple services revenue hits a record".contentEquals(title.getText());
        }
        assertTrue(listed);
    }
}
