/*
 * Hosts the settings screens. onCreate shows the main preference fragment, and nested preference
 * screens open as BackupSettingsFragment instances pushed onto the back stack. A back stack
 * listener restores the title and removes leftover backup and restore task fragments once the main
 * screen is showing again.
 */
package org.ixraro.jstock.gui.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

import app.settings.BackupSettingsFragment;
import app.settings.JStockPreferenceFragment;

public class JStockPreferenceActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    /** A cached value of SnackBar Action Text Color. */
    public int snackbarTextColor;

    public FrameLayout contentFrame = null;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that everything inflated during and after
        // it picks the theme up.
        GuiUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        final TypedValue typedValue = new TypedValue();
        // Resolves the attribute through any references so typedValue.data holds the final color,
        // which is cached for snackbar actions.
        this.getTheme().resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
        this.snackbarTextColor = typedValue.data;

        setContentView(R.layout.jstock_preference_activity);

        contentFrame = (FrameLayout) findViewById(R.id.content);

        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.settings_title);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FragmentManager fragmentManager = this.getSupportFragmentManager();

        // Display the fragment as the main content.
        if (savedInstanceState == null) {
            // This runs only on a fresh start, because after recreation the fragment manager
            // restores the fragment itself and a second add would stack a duplicate. The intent's
            // extras become its arguments.
            final JStockPreferenceFragment optionsFragment = new JStockPreferenceFragment();
            optionsFragment.setArguments(this.getIntent().getExtras());

            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, optionsFragment);
            transaction.commit();
        }

        final FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs after every back stack change and checks whichever fragment now occupies
                // the content frame.
                final Fragment f = JStockPreferenceActivity.this.getSupportFragmentManager().findFragmentById(R.id.content);
                final ActionBar actionBar = JStockPreferenceActivity.this.getSupportActionBar();
                if (actionBar == null)
                    return;

                if (f instanceof JStockPreferenceFragment) {
                    actionBar.setTitle(R.string.settings_title);
                    actionBar.setDisplayHomeAsUpEnabled(true);

                    // Make sure tasks are cleaned up properly (if any).
                    final FragmentManager fm = JStockPreferenceActivity.this.getSupportFragmentManager();
                    Fragment _f;
                    // The backup and restore task fragments are removed only when the main screen
                    // is back on top, each in its own commit.
                    if ((_f = fm.findFragmentByTag("BACKUP_TASK_FRAGMENT")) != null) {
                        final FragmentTransaction transaction = fm.beginTransaction();
                        transaction.remove(_f);
                        transaction.commit();
                    }
                    if ((_f = fm.findFragmentByTag("RESTORE_TASK_FRAGMENT")) != null) {
                        final FragmentTransaction transaction = fm.beginTransaction();
                        transaction.remove(_f);
                        transaction.commit();
                    }
                } else if (f instanceof BackupSettingsFragment) {
                }
            }
        };
        fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the whole settings activity, even while a nested screen is open.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction a = fragmentManager.beginTransaction();
        // Every nested screen, whatever its key, opens in a BackupSettingsFragment. The key goes
        // under the argument name that PreferenceFragmentCompat reads as its root, so only that
        // screen's preferences are shown.
        final Fragment f = new BackupSettingsFragment();
        final Bundle args = new Bundle();
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        f.setArguments(args);
        // The key serves as both the fragment tag and the back stack name. The fragment is added
        // over the main one rather than replacing it, so pressing back pops it, reveals the main
        // screen and triggers the listener.
        String title = pref.getKey();
        // 1 is the add operation.
        a.add(R.id.content, f, title);
        // Fails loudly if this transaction forbids back stack entries, since the nested screen
        // relies on back to close.
        if (!a.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        a.addToBackStack(title);
        a.commit();
        return true;
    }
}
