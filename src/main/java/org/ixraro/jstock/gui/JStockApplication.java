package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.ixraro.jstock.alert.StockAlertJob;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.network.ConnectivityChangeBroadcastReceiver;
import org.ixraro.jstock.gui.portfolio.PortfolioFragmentBase;
import watchlist.WatchlistData;
import index.IndexData;
import connectivity.NetworkChangeCallback;
import network.NetworkUtils;
import app.news3.NewsServerRegistry;

public class JStockApplication extends l1.b_2 implements androidx.lifecycle.d_2, androidx.work.a_2.b_2 {

    public WatchlistData priceSourceScope = null;
    public IndexData newsManager = null;
    public PortfolioFragmentBase portfolioManager = null;

    public JStockOptions options = null;
    public SharedPreferences preferences = null;

    public static JStockApplication instance = null;

    public volatile long nextHandle = 1;
    public ConcurrentHashMap<Long, Object> handles;

    @Override
    public final androidx.work.a_2 d() {
        return new androidx.work.a_2(new androidx.work.a_2.a_3());
    }

    @Override
    public final void a() {
    }

    /**
     * Returns null for a handle that was never added or has been removed.
     */
    public final Object getObject(long handle) {
        return this.handles.get(handle);
    }

    /**
     * Stores obj under a new handle and returns that handle. Handles start at 1 and only grow, and
     * handles already in the map are skipped, so putIfAbsent never replaces a stored object.
     */
    public final long addObject(Object obj) {
        long handle = nextHandle++;
        while (this.handles.putIfAbsent(handle, obj) != null) {
            handle = nextHandle++;
        }
        return handle;
    }

    public final void removeObject(long handle) {
        this.handles.remove(handle);
    }

    @Override
    public final void c() {
    }

    @Override
    public final void e() {
    }

    @Override
    @SuppressLint("NewApi")
    public final void onCreate() {
        super.onCreate();
        try {
            // Loading the class here runs its static initialization on the main thread, since
            // onCreate runs there. Any failure is ignored and startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        // instance and handles are set before anything below uses them. getObject, addObject and
        // removeObject need onCreate to have run first.
        this.instance = this;
        this.handles = new ConcurrentHashMap<Long, Object>();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Preferences must exist before options, which are read from them.
        this.options = JStockOptions.newInstance(this.preferences);

        androidx.lifecycle.m_2 lifecycle = androidx.lifecycle.u_2.C.y;
        lifecycle.c(this);
        lifecycle.a(this);

        this.options.ensureSkuPricesIsValid();
        // A stored alert sound that is not a valid ringtone title is replaced with the default
        // title.
        if (!AppFonts.isValidRingtoneTitle(JStockOptions.getStockAlertSound()))
        {
            JStockOptions.setStockAlertSound(AppFonts.getDefaultRingtoneTitle());
        }

        // This must run after options are loaded. Every Country gets its saved price source, and
        // each country's news servers are ordered by its saved news source.
        final Country[] countries = Country.values();
        for (Country country : countries) {
            CodeSplitter.setPriceSource(country, this.instance.options.getPriceSource(country));
        }
        for (Country country : Country.values()) {
            NewsServerRegistry.sortServers(country, this.instance.options.getNewsSource(country));
        }

        final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        final Context context = instance;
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
                // Failures here are only logged, and startup goes on without the network callback.
                Log.e(NetworkUtils.TAG, "", e);
            }
        }
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onResume() {
        JStockOptions.initAppFirstLaunchedTimestampIfPossible();
    }

    @Override
    public final void onPause() {
        // Every pause either schedules the alert work again or, when background alerts are off,
        // only cancels it. Turning the option off therefore takes effect at the next pause.
        if (JStockOptions.isBackgroundStockAlertEnabled()) {
            // Cancel any scheduled alert work before scheduling it again.
            final g2.o0_2 man = g2.o0_2.d(this.instance);
            man.d.c(new q2.c_2(man, "org.ixraro.jstock.alert.StockAlertJob"));

            // Alert work requires a connected network.
            final LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
            final Set triggers = Build.VERSION.SDK_INT >= 24 ? fa.k_2.V(contentUriTriggers) : fa.o_2.e;
            final f2.d_2 constraints = new f2.d_2(f2.m_2.CONNECTED, false, false, false, false, -1L, -1L, triggers);

            final long interval = TimeUnit.MINUTES.toMillis(StockAlertJob.getPeriodicInterval());
            final TimeUnit unit = TimeUnit.MILLISECONDS;
            final f2.w_2.a_2 builder = new f2.r_2.a_2(StockAlertJob.class);
            final p2.s_2 ps = builder.b;
            // Converting milliseconds to milliseconds leaves the value unchanged, so the flex
            // starts equal to the interval.
            long flexMillis = unit.toMillis(interval);
            final String tag = p2.s_2.x;
            // Both the periodic interval and its flex have a floor of 900000 ms (15 minutes).
            // getPeriodicInterval is in minutes, so 5 gives 300000 ms, which is raised to 900000
            // with a warning, and 30 gives 1800000 ms, which is kept.
            final long minInterval = 900000L;
            if (flexMillis < 900000L) {
                f2.l_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
            }
            long intervalMillis;
            if (flexMillis < 900000L) {
                intervalMillis = 900000L;
            } else {
                intervalMillis = flexMillis;
            }
            if (flexMillis < 900000L) {
                flexMillis = 900000L;
            }
            if (intervalMillis < 900000L) {
                f2.l_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
            }
            ps.h = intervalMillis >= 900000L ? intervalMillis : minInterval;
            if (flexMillis < 300000L) {
                f2.l_2.d().g(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
            }
            if (flexMillis > ps.h) {
                f2.l_2.d().g(tag, "Flex duration greater than interval duration; Changed to " + intervalMillis);
            }
            ps.i = xa.f0_2.h(flexMillis, 300000L, ps.h);
            builder.b.j = constraints;
            // This string is the same one passed to q2.c_2 in both branches of onPause. Keep them
            // identical so the cancel step finds this work.
            builder.c.add("org.ixraro.jstock.alert.StockAlertJob");
            final f2.r_2 alertWork = (f2.r_2) builder.a();

            final g2.o0_2 workManager = g2.o0_2.d(this.instance);
            workManager.a(Collections.singletonList(alertWork));
        } else {
            final g2.o0_2 man = g2.o0_2.d(this.instance);
            man.d.c(new q2.c_2(man, "org.ixraro.jstock.alert.StockAlertJob"));
        }
    }
}
