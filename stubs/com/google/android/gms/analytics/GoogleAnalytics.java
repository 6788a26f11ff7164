package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stands in for Google Analytics of Play services (play-services-analytics, not on Maven Central):
 * the activity start/stop reports the trading screens make. Nothing is sent; the stand-in only
 * counts the activities being reported as shown.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private int activitiesShown = 0;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized void reportActivityStart(Activity activity) {
        activitiesShown++;
    }

    public synchronized void reportActivityStop(Activity activity) {
        activitiesShown = Math.max(0, activitiesShown - 1);
    }
}
