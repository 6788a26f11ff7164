/*
 * Lets the user configure an index home screen widget and reads each widget's stored settings.
 * onCreate takes the widget id from the launching intent and leaves the result canceled with that
 * id attached. It then wires the toolbar save button to an IndexConfigureSaveListener given this
 * activity, and hosts an IndexWidgetConfigureFragment in R.id.content. loadConfigure parses an
 * IndexConfigure, a single enabled flag, from Gson JSON kept under prefix plus widget id in this
 * class's private SharedPreferences file, holding the static read lock.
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
import app.widget.IndexConfigureSaveListener;
import org.ixraro.jstock.gui.R;

public class AppWidgetIndexConfigureFragmentActivity extends AppCompatActivity {
    /**
     * Gson maps the JSON key enabled onto this field, so the name must match what was stored.
     */
    public static final class IndexConfigure {
        public final boolean enabled;

        public IndexConfigure(boolean enabled) { this.enabled = enabled; }
    }
    
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Set to a new fragment on first creation, otherwise to the one the manager restored into
     * R.id.content.
     */
    public IndexWidgetConfigureFragment fragment = null;

    // Guards access to the stored widget configurations.
    private final static ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Shared by every instance and open to outside callers, so a writer to this preferences file
     * can take the write lock to keep loadConfigure from reading mid-update.
     */
    public final static ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
    public final static ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();

    /**
     * Returns null when no entry exists for the id; JSON that Gson cannot parse throws to the
     * caller after the read lock is released.
     */
    public static AppWidgetIndexConfigureFragmentActivity.IndexConfigure loadConfigure(Context context, int appWidgetId) {
        readLock.lock();
        try {
            final SharedPreferences sharedPreferences = context
                    .getSharedPreferences(PREFS_NAME, 0);
            final String json = sharedPreferences.getString(PREFS_KEY_PREFIX + appWidgetId, null);
            if (json == null) {
                return null;
            }

            final Gson jsonReader = new Gson();
            return (AppWidgetIndexConfigureFragmentActivity.IndexConfigure) jsonReader.fromJson(json, AppWidgetIndexConfigureFragmentActivity.IndexConfigure.class);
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
            // Leaves the plain canceled result set above, without the widget id.
            finish();
            return;
        }

        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget is placed only if RESULT_OK replaces this canceled result later.
        setResult(RESULT_CANCELED, resultValue);

        this.setContentView(R.layout.app_widget_index_configure_fragment_activity);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        final View button = toolbar.findViewById(R.id.toolbar_save);
        button.setOnClickListener(new IndexConfigureSaveListener(this));
        final View linearLayout = toolbar.findViewById(R.id.buttons_linear_layout);
        // This hiding is undone at the end of onCreate before anything is drawn, so the buttons
        // end up visible.
        linearLayout.setVisibility(View.INVISIBLE);

        if (savedInstanceState == null) {
            fragment = new IndexWidgetConfigureFragment();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, fragment);
            // Does not throw if state was already saved, though the transaction may then be lost.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragment = (IndexWidgetConfigureFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    
        // Show the toolbar buttons again once the fragment is in place.
        final Toolbar toolbar21 = (Toolbar) this.findViewById(R.id.toolbar);
        // Finds the same toolbar again; both visibility calls run in onCreate, so only this last
        // one takes effect.
        final View linearLayout2 = toolbar21.findViewById(R.id.buttons_linear_layout);
        linearLayout2.setVisibility(View.VISIBLE);
    
    }

    // Unique SharedPreferences name.
    private static final String PREFS_NAME = "org.ixraro.jstock.gui.widget.AppWidgetIndexConfigureFragmentActivity";
    /**
     * Appended to the widget id to form the key; the preferences file name keeps these entries
     * apart from the other configure activities'.
     */
    private static final String PREFS_KEY_PREFIX = "prefix_";    
}
