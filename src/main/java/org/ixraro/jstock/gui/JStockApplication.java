/*
 * Sets up process-wide state when the app starts: a static instance, the shared preferences and
 * options, each country's price and news source choices pushed into the engine, and on API 24 and
 * later a network callback that replaces the connectivity broadcast receiver. It also observes the
 * whole process lifecycle through ProcessLifecycleOwner. Coming to the foreground records the
 * first-launch time, and leaving it either schedules or cancels the periodic stock alert work. A
 * handle table lets other code store objects under numeric keys and look them up later; the table
 * exists only after onCreate has run.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.Logger;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.ixraro.jstock.alert.StockAlertJob;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.network.ConnectivityChangeBroadcastReceiver;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import watchlist.WatchlistData;
import indices.IndexData;
import connectivity.NetworkChangeCallback;
import network.NetworkUtils;
import app.news3.NewsServerRegistry;

public class JStockApplication extends Application implements DefaultLifecycleObserver, Configuration.Provider {

    public WatchlistData priceSourceScope = null;
    public IndexData newsManager = null;
    public PortfolioFragmentBase portfolioManager = null;

    public JStockOptions options = null;
    public SharedPreferences preferences = null;

    /**
     * Assigned in onCreate through the instance reference, which still sets this static field; it
     * stays null until the application object has been created.
     */
    public static JStockApplication instance = null;

    // The brokerage session of the trading screens.
    private final org.ixraro.jstock.gui.trading.TradingSession tradingSession = new org.ixraro.jstock.gui.trading.TradingSession();

    public org.ixraro.jstock.gui.trading.TradingSession getTradingSession() {
        return tradingSession;
    }

    // What the trading screens share: the watched symbols' market data.
    public final org.ixraro.jstock.gui.trading.TradingInfo tradingInfo = new org.ixraro.jstock.gui.trading.TradingInfo();

    /**
     * Next handle number to try; handles count up from 1, and addObject advances it past any
     * number already in the table.
     */
    public volatile long nextHandle = 1;
    /**
     * Created in onCreate. getObject, addObject and removeObject all dereference it, so calling
     * them before then throws a NullPointerException.
     */
    public ConcurrentHashMap<Long, Object> handles;

    /**
     * WorkManager asks this provider for its configuration when it initializes on demand; a
     * default Configuration is returned.
     */
    @Override
    @NonNull
    public final Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
    }

    public final Object getObject(long handle) {
        return this.handles.get(handle);
    }

    /**
     * Stores obj under a fresh handle and returns that handle. putIfAbsent refuses a key already
     * in use, so the loop moves on to the next number until one is free; for example, if handles 1
     * and 2 are taken and nextHandle is 1, obj is stored under 3.
     */
    public final long addObject(Object obj) {
        long handle = nextHandle++;
        while (this.handles.putIfAbsent(handle, obj) != null) {
            handle = nextHandle++;
        }
        return handle;
    }

    /**
     * Removing a handle that is not in the table does nothing.
     */
    public final void removeObject(long handle) {
        this.handles.remove(handle);
    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    @SuppressLint("NewApi")
    public final void onCreate() {
        super.onCreate();
        try {
            // Loads the AsyncTask class at startup; any failure, even an Error, is swallowed so
            // startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        // Set first because the steps below reach the application through the static field.
        this.instance = this;
        this.handles = new ConcurrentHashMap<Long, Object>();
        // The preferences must exist before the options object is built from them.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.options = JStockOptions.newInstance(this.preferences);

        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        // Removing before adding keeps exactly one registration of this observer on the process
        // lifecycle.
        lifecycle.removeObserver(this);
        lifecycle.addObserver(this);

        this.options.ensureSkuPricesIsValid();
        // A stored alert sound that is no longer a valid notification ringtone is replaced by the
        // default ringtone title.
        if (!GuiUtils.isValidNotificationRingtone(JStockOptions.getStockAlertSound()))
        {
            JStockOptions.setStockAlertSound(GuiUtils.getDefaultRingtoneTitle());
        }

        final Country[] countries = Country.values();
        // Pushes the user's chosen price source for every country into CodeSplitter, and the loop
        // below orders each country's news servers by the chosen news source.
        for (Country country : countries) {
            CodeSplitter.setPriceSource(country, this.instance.options.getPriceSource(country));
        }
        for (Country country : Country.values()) {
            NewsServerRegistry.sortServers(country, this.instance.options.getNewsSource(country));
        }
        // The note and news subscription codes behind CountryUtils.hasNote are read from the app's
        // database.
        org.ixraro.jstock.engine.CountryUtils.databaseHelper = JStockDatabaseHelper.getInstance();

        final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        final Context context = instance;
        // Only API 24 and later switch to the callback; earlier systems keep the manifest
        // receiver.
        if (currentApiVersion >= 24) {
            try {
                // On API 24+, a network callback replaces the manifest broadcast receiver.
                if (!NetworkUtils.receiverDisabled) {
                    context.getPackageManager().setComponentEnabledSetting(
                            new ComponentName(context, ConnectivityChangeBroadcastReceiver.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    NetworkUtils.receiverDisabled = true;
                }
                if (NetworkUtils.networkCallback == null) {
                    NetworkUtils.networkCallback = new NetworkChangeCallback();
                }
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .registerNetworkCallback(new NetworkRequest.Builder().build(), NetworkUtils.networkCallback);
            } catch (Exception e) {
                // Any failure in this block is logged and startup continues.
                Log.e(NetworkUtils.TAG, "", e);
            }
        }
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        // Runs when the process comes to the foreground; JStockOptions decides whether the
        // first-launch timestamp can be recorded.
        JStockOptions.initAppFirstLaunchedTimestampIfPossible();
    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
        // Runs when the process leaves the foreground. With background alerts on, work with the
        // alert tag is cancelled and then a fresh periodic request is enqueued, so repeated pauses
        // do not pile up alert jobs.
        if (JStockOptions.isBackgroundStockAlertEnabled()) {
            // Cancel any scheduled alert work before scheduling it again.
            final WorkManager man = WorkManager.getInstance(this.instance);
            man.cancelAllWorkByTag("org.ixraro.jstock.alert.StockAlertJob");

            // Alert work requires a connected network.
            final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            // StockAlertJob's interval is in minutes and is converted to milliseconds; the flex
            // period starts equal to it.
            final long interval = TimeUnit.MINUTES.toMillis(StockAlertJob.getPeriodicInterval());
            final TimeUnit unit = TimeUnit.MILLISECONDS;
            long flexMillis = unit.toMillis(interval);
            final String tag = Logger.tagWithPrefix("WorkSpec");
            final long minInterval = 900000L;
            if (flexMillis < 900000L) {
                Logger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
            }
            long intervalMillis;
            // Both the interval and the flex are raised to the 900000 ms floor. For example, 10
            // minutes gives 600000 ms, so both become 900000, while 30 minutes gives 1800000 for
            // both. The clamp below keeps the flex between 300000 and the interval, which leaves
            // it equal to the interval, so a run may fall anywhere in each period.
            if (flexMillis < 900000L) {
                intervalMillis = 900000L;
            } else {
                intervalMillis = flexMillis;
            }
            if (flexMillis < 900000L) {
                flexMillis = 900000L;
            }
            if (intervalMillis < 900000L) {
                Logger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
            }
            intervalMillis = intervalMillis >= 900000L ? intervalMillis : minInterval;
            if (flexMillis < 300000L) {
                Logger.get().warning(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
            }
            if (flexMillis > intervalMillis) {
                Logger.get().warning(tag, "Flex duration greater than interval duration; Changed to " + intervalMillis);
            }
            flexMillis = Math.min(Math.max(flexMillis, 300000L), intervalMillis);
            // Interval and flex are both in milliseconds; the connected-network constraint and the
            // tag are attached before building.
            final PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(StockAlertJob.class, intervalMillis, unit, flexMillis, unit);
            builder.setConstraints(constraints);
            // This string is the same one passed to cancelAllWorkByTag in both branches of onPause.
            // Keep them identical so the cancel step finds this work.
            builder.addTag("org.ixraro.jstock.alert.StockAlertJob");
            final PeriodicWorkRequest alertWork = builder.build();

            final WorkManager workManager = WorkManager.getInstance(this.instance);
            workManager.enqueue(Collections.singletonList(alertWork));
        } else {
            // With alerts off, any alert work left from an earlier pause is cancelled.
            final WorkManager man = WorkManager.getInstance(this.instance);
            man.cancelAllWorkByTag("org.ixraro.jstock.alert.StockAlertJob");
        }
    }
}
