/*
 * Lets the user configure a buy-portfolio home screen widget and keeps each widget's settings.
 * onCreate reads the widget id from the launching intent and leaves the result canceled with that
 * id attached. It then wires the toolbar save button to a BuyPortfolioSaveListener given this
 * activity, and hosts a BuyPortfolioConfigureFragment in R.id.content. Settings are Configure
 * values stored as Gson JSON in one private SharedPreferences file, keyed by prefix plus widget
 * id. saveConfigure and loadConfigure take a static read-write lock shared by every instance, so
 * reads can overlap while a write runs alone.
 */
package org.ixraro.jstock.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.google.gson.Gson;
import app.widget.BuyPortfolioSaveListener;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.R;

public class AppWidgetBuyPortfolioConfigureFragmentActivity extends AppCompatActivity {
    /**
     * Stays INVALID_APPWIDGET_ID unless the intent extras supply an id, in which case onCreate
     * finishes the activity.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public BuyPortfolioConfigureFragment fragment = null;

    // Guards access to the stored widget configurations.
    private final static ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Public so other code can take the same locks around its own access to the stored settings.
     */
    public final static ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
    public final static ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();

    /**
     * Gson writes and reads these fields by name, so renaming one leaves values stored earlier
     * unread and the field at its default.
     */
    public static class Configure {
        public final HomeMenuRowInfo homeMenuRowInfo;
        public final boolean darkTheme;
        public final boolean moreInfo;

        private Configure(HomeMenuRowInfo homeMenuRowInfo, boolean darkTheme, boolean moreInfo) {
            this.homeMenuRowInfo = homeMenuRowInfo;
            this.darkTheme = darkTheme;
            this.moreInfo = moreInfo;
        }

        public static Configure newInstance(HomeMenuRowInfo homeMenuRowInfo, boolean darkTheme, boolean moreInfo) {
            return new Configure(homeMenuRowInfo, darkTheme, moreInfo);
        }
    }

    /**
     * Overwrites whatever was stored for this widget id; for example, id 42 is stored under the
     * key prefix_42.
     */
    public static void saveConfigure(Context context, int appWidgetId, Configure configure) {
        writeLock.lock();
        try {
            final SharedPreferences.Editor editor =
                    context.getSharedPreferences(PREFS_NAME, 0).edit();
            final Gson jsonReader = new Gson();
            final String json = jsonReader.toJson(configure);
            editor.putString(PREFS_KEY_PREFIX + appWidgetId, json);
            // commit writes synchronously before the write lock is released, so a reader that gets
            // the lock next sees the new value.
            editor.commit();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns null both when nothing was saved for the id and when the stored JSON cannot be
     * parsed, so callers must handle null.
     */
    public static Configure loadConfigure(Context context, int appWidgetId) {
        readLock.lock();
        try {
            final SharedPreferences sharedPreferences = context
                    .getSharedPreferences(PREFS_NAME, 0);
            final String json = sharedPreferences.getString(PREFS_KEY_PREFIX + appWidgetId, null);
            if (json == null) {
                return null;
            }

            final Gson jsonReader = new Gson();
            try {
                return (Configure) jsonReader.fromJson(json, Configure.class);
            } catch (Exception exp) {
                // A parse failure is reported as an analytics event and logged with its stack
                // trace, then falls through to return null.
                GuiUtils.logAnalyticsEvent("AppWidgetBuyPortfolioConfigureFragmentActivityFatal", "loadConfigure", exp.getMessage());
                Log.e("AppWidgetBuyPortfolioConfigureFragmentActivity", "", exp);
            }
            return null;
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
            // Leaves the plain canceled result set above, with no widget id attached.
            finish();
            return;
        }

        // The widget host keeps the widget only if RESULT_OK is set later; until then the result
        // is canceled, but with the id the host expects.
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        this.setContentView(R.layout.app_widget_buy_portfolio_configure_fragment_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final View button = toolbar.findViewById(R.id.toolbar_save);
        button.setOnClickListener(new BuyPortfolioSaveListener(this));
        final View linearLayout = toolbar.findViewById(R.id.buttons_linear_layout);
        linearLayout.setVisibility(View.INVISIBLE);

        // A new fragment is built only on first creation; after recreation the fragment manager
        // has already restored one into R.id.content, and it is looked up instead.
        if (savedInstanceState == null) {
            fragment = new BuyPortfolioConfigureFragment();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, fragment);
            // Does not throw if the activity state was already saved, at the cost of possibly
            // losing this transaction.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragment = (BuyPortfolioConfigureFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    // Unique SharedPreferences name.
    private static final String PREFS_NAME = "org.ixraro.jstock.gui.widget.AppWidgetBuyPortfolioConfigureFragmentActivity";
    /**
     * Appended to the widget id to form each key; each configure activity uses its own preferences
     * file, so the same prefix there does not collide.
     */
    private static final String PREFS_KEY_PREFIX = "prefix_";    
}
