package org.ixraro.jstock.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

import network.NetworkUtils;

import org.ixraro.jstock.engine.StockDatabase;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import storage.AlertDatabase;
import watchlist.WatchlistUtils;

/**
 * The app's notifications: the stock price alert notification, one inbox notification built from
 * the rows of AlertDatabase which opens the price-alert inbox, and the news alert notification,
 * which opens the news-alert inbox and is cancelled when it opens. Also the notification server's
 * API.
 */
public final class NotificationHelper {
    public static final String STOCK_ALERT_CHANNEL_ID = "STOCK_ALERT_CHANNEL_ID";

    public static final int STOCK_PRICE_NOTIFICATION_ID = 1;
    public static final String PRICE_ALERT_INBOX = "org.ixraro.jstock.gui.notification.StockPriceNotificationFragmentActivity";
    public static final int NEWS_NOTIFICATION_ID = 2;
    public static final String NEWS_ALERT_INBOX = "org.ixraro.jstock.gui.notification.NewsNotificationFragmentActivity";

    /**
     * Alerts read by update() and posted by show().
     */
    private static volatile ArrayList<StockPriceItem> stockPriceItems = new ArrayList<>();

    private NotificationHelper() {
    }

    /**
     * The channel of stock alert notifications, created on first use from API 26. Its sound is the
     * stock alert sound option, "" meaning silent.
     */
    public static String getChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Context context = JStockApplication.instance;
            final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager.getNotificationChannel(STOCK_ALERT_CHANNEL_ID) == null) {
                final NotificationChannel channel = new NotificationChannel(STOCK_ALERT_CHANNEL_ID, context.getString(R.string.stock_alert_channel_name), NotificationManager.IMPORTANCE_HIGH);
                final String sound = JStockOptions.getStockAlertSound();
                channel.setSound("".equals(sound) ? null : Uri.parse(sound),
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(channel);
            }
        }
        return STOCK_ALERT_CHANNEL_ID;
    }

    /**
     * The notification server, under NetworkUtils' base URL.
     */
    public static NotificationService getNotificationService() {
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(NetworkUtils.getServiceUrl(NetworkUtils.ServiceType.NOTIFICATION_SERVICE));
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build().create(NotificationService.class);
    }

    /**
     * Reads the alerts stored in AlertDatabase for the next show().
     */
    public static void update() {
        stockPriceItems = AlertDatabase.loadStockPriceAlerts(StockDatabase.getInstance());
    }

    /**
     * Posts the stock price alert notification, one line per alert, opening the price-alert inbox.
     * With no alert stored, the notification is cancelled.
     */
    public static void show() {
        final Context context = JStockApplication.instance;
        final ArrayList<StockPriceItem> items = stockPriceItems;

        if (items.isEmpty()) {
            cancelStockPriceNotifications();
            return;
        }

        // One line for each side that fired, as the price-alert inbox lists them.
        final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        final ArrayList<String> lines = new ArrayList<>();
        for (StockPriceItem item : items) {
            if (item.fallBelow != null) {
                lines.add(toLine(context, item, true));
            }
            if (item.riseAbove != null) {
                lines.add(toLine(context, item, false));
            }
        }
        for (String line : lines) {
            inboxStyle.addLine(line);
        }

        // The price-alert inbox, named by its class name so that this helper does not depend on
        // the inbox's screens.
        final Intent intent = new Intent().setClassName(context, PRICE_ALERT_INBOX);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, STOCK_PRICE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(lines.isEmpty() ? null : lines.get(0))
                .setNumber(lines.size())
                .setStyle(inboxStyle)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Below API 26 the sound is set on the notification, not on its channel.
        final String sound = JStockOptions.getStockAlertSound();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !"".equals(sound)) {
            builder.setSound(Uri.parse(sound));
        }

        NotificationManagerCompat.from(context).notify(STOCK_PRICE_NOTIFICATION_ID, builder.build());
    }

    /**
     * Re-reads the stored alerts and posts them, or cancels the notification when none is left.
     */
    public static void updateAlertNotifications() {
        update();
        show();
    }

    /**
     * Saves the alert states of the foreground check, so the background check repeats none of
     * the notifications already given.
     */
    public static void requestAlertSync() {
        JStockOptions.saveAlertStateManagers();
    }

    public static void cancelStockPriceNotifications() {
        NotificationManagerCompat.from(JStockApplication.instance).cancel(STOCK_PRICE_NOTIFICATION_ID);
    }

    public static void cancelStockAlertNotifications() {
        cancelStockPriceNotifications();
    }

    /**
     * Posts the news alert notification, "CODE title", opening the news-alert inbox.
     */
    public static void showNewsNotification(String code, String title) {
        final Context context = JStockApplication.instance;

        // Named by its class name, as the price-alert inbox is.
        final Intent intent = new Intent().setClassName(context, NEWS_ALERT_INBOX);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, NEWS_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.news_notification_row_template, code, title))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(NEWS_NOTIFICATION_ID, builder.build());
    }

    public static void cancelNewsNotifications() {
        NotificationManagerCompat.from(JStockApplication.instance).cancel(NEWS_NOTIFICATION_ID);
    }

    /**
     * "NAME falls below 1.2000 (1.1500)": the side that fired, its threshold and the price.
     */
    private static String toLine(Context context, StockPriceItem item, boolean isFallBelow) {
        return context.getString(R.string.stock_price_notification_line_template,
                item.name,
                context.getString(isFallBelow ? R.string.falls_below : R.string.rises_above),
                WatchlistUtils.formatPrice(DecimalPlace.Four, isFallBelow ? item.fallBelow : item.riseAbove),
                WatchlistUtils.formatPrice(DecimalPlace.Four, item.price));
    }
}
