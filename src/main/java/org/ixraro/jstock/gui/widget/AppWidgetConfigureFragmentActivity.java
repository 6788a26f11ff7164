/*
 * Lets the user configure a watchlist home screen widget and keeps each widget's settings.
 * onCreate takes the widget id from the launching intent and leaves the result canceled with the
 * id attached. It then wires the toolbar save button to a ConfigureSaveListener given this
 * activity, and hosts a WatchlistWidgetConfigureFragment in R.id.content. Each widget's Configure,
 * a menu row and a dark theme flag, is stored as Gson JSON in this class's private
 * SharedPreferences file under prefix plus widget id. Reads and writes go through a static
 * read-write lock.
 */
package org.ixraro.jstock.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.google.gson.Gson;
import app.widget.ConfigureSaveListener;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.R;

public class AppWidgetConfigureFragmentActivity extends AppCompatActivity {
    /**
     * Read from the EXTRA_APPWIDGET_ID extra; the activity finishes at once if it stays invalid.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public WatchlistWidgetConfigureFragment fragment = null;

    // Guards access to the stored widget configurations.
    private final static ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Static, so all instances and any outside caller share one lock pair: readers may overlap,
     * and a writer excludes everyone else.
     */
    public final static ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
    public final static ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();

    /**
     * Field names are the JSON keys, so renaming a field orphans values already stored.
     */
    public static class Configure {
        public final HomeMenuRowInfo homeMenuRowInfo;
        public final boolean darkTheme;

        private Configure(HomeMenuRowInfo homeMenuRowInfo, boolean darkTheme) {
            this.homeMenuRowInfo = homeMenuRowInfo;
            this.darkTheme = darkTheme;
        }

        public static Configure newInstance(HomeMenuRowInfo homeMenuRowInfo, boolean darkTheme) {
            return new Configure(homeMenuRowInfo, darkTheme);
        }
    }

    /**
     * Replaces any earlier entry for the same id; for example, widget 7 is stored under prefix_7.
     */
    public static void saveConfigure(Context context, int appWidgetId, Configure configure) {
        writeLock.lock();
        try {
            final SharedPreferences.Editor editor =
                    context.getSharedPreferences(PREFS_NAME, 0).edit();
            final Gson jsonReader = new Gson();
            final String json = jsonReader.toJson(configure);
            editor.putString(PREFS_KEY_PREFIX + appWidgetId, json);
            // The synchronous commit finishes before the write lock is released.
            editor.commit();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns null only when no entry exists for the id. Unlike the buy-portfolio version, JSON
     * that Gson cannot parse throws out of this method once the finally block releases the read
     * lock.
     */
    public static Configure loadConfigure(Context context, int appWidgetId) {
        readLock.lock();
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
            final String json = sharedPreferences.getString(PREFS_KEY_PREFIX + appWidgetId, null);
            if (json == null) {
                return null;
            }

            final Gson jsonReader = new Gson();
            return (Configure) jsonReader.fromJson(json, Configure.class);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID,
        // finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Finishes with the plain canceled result, which carries no widget id.
            finish();
            return;
        }

        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The host keeps the widget only if RESULT_OK is set later, so backing out from here
        // cancels placement.
        setResult(RESULT_CANCELED, resultValue);

        this.setContentView(R.layout.app_widget_configure_fragment_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final View button = toolbar.findViewById(R.id.toolbar_save);
        // The listener receives this activity, whose public appWidgetId and fragment fields carry
        // the state set up in this method.
        button.setOnClickListener(new ConfigureSaveListener(this));
        final View linearLayout = toolbar.findViewById(R.id.buttons_linear_layout);
        linearLayout.setVisibility(View.INVISIBLE);

        // A saved state means the fragment manager already restored the fragment, so a new one is
        // created only on first launch.
        if (savedInstanceState == null) {
            fragment = new WatchlistWidgetConfigureFragment();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, fragment);
            // Allows the commit even after state was saved, at the risk of losing the transaction.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // The fragment was recreated by the system; pick it up again.
            fragment = (WatchlistWidgetConfigureFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    // Unique SharedPreferences name.
    private static final String PREFS_NAME = "org.ixraro.jstock.gui.widget.AppWidgetConfigureFragmentActivity";
    // Prefix key for preferences.
    private static final String PREFS_KEY_PREFIX = "prefix_";
}
