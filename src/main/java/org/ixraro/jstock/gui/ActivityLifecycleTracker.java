package org.ixraro.jstock.gui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by JStockApplication for every activity. Nothing in the app reads activity
 * lifecycle state, so the callbacks have no work to do.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
