package org.ixraro.jstock.gui.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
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
        // This runs before super.onCreate and before any view is inflated, so theme changes made
        // here can affect them.
        GuiUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        // The color is resolved once and cached. Passing true makes resolveAttribute follow
        // references down to the final value.
        final TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
        this.snackbarTextColor = typedValue.data;

        setContentView(R.layout.jstock_preference_activity);

        contentFrame = (FrameLayout) findViewById(R.ViewIds.content);

        final Toolbar toolbar = (Toolbar) this.findViewById(R.ViewIds.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().r(R.string.settings_title);
        this.getSupportActionBar().m(true);

        final FragmentManager fragmentManager = this.getSupportFragmentManager();

        // Display the fragment as the main content.
        if (savedInstanceState == null) {
            final JStockPreferenceFragment optionsFragment = new JStockPreferenceFragment();
            optionsFragment.A0(this.getIntent().getExtras());

            final BackStackRecord transaction = new BackStackRecord(fragmentManager);
            transaction.d(R.ViewIds.content, optionsFragment);
            transaction.f(false);
        }

        final FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                final Fragment f = JStockPreferenceActivity.this.getSupportFragmentManager().findFragmentById(R.ViewIds.content);
                final ActionBar actionBar = JStockPreferenceActivity.this.getSupportActionBar();
                if (actionBar == null)
                    return;

                // Back at the top settings screen, the title and up button are reset. Leftover
                // backup and restore task fragments, found by tag, are each handled in their own
                // transaction.
                if (f instanceof JStockPreferenceFragment) {
                    actionBar.r(R.string.settings_title);
                    actionBar.m(true);

                    // Make sure tasks are cleaned up properly (if any).
                    final FragmentManager fm = JStockPreferenceActivity.this.getSupportFragmentManager();
                    Fragment _f;
                    if ((_f = fm.findFragmentByTag("BACKUP_TASK_FRAGMENT")) != null) {
                        final BackStackRecord transaction = new BackStackRecord(fm);
                        transaction.h(_f);
                        transaction.f(false);
                    }
                    if ((_f = fm.findFragmentByTag("RESTORE_TASK_FRAGMENT")) != null) {
                        final BackStackRecord transaction = new BackStackRecord(fm);
                        transaction.h(_f);
                        transaction.f(false);
                    }
                } else if (f instanceof BackupSettingsFragment) {
                }
            }
        };
        // The list is created if null before the listener is added.
        if (fragmentManager.m == null) {
            fragmentManager.m = new ArrayList<>();
        }
        fragmentManager.m.add(onBackStackChangedListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void v(PreferenceScreen pref) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final BackStackRecord a = new BackStackRecord(fragmentManager);
        final Fragment f = new BackupSettingsFragment();
        final Bundle args = new Bundle();
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.E);
        f.A0(args);
        String title = pref.E;
        // 1 is the add operation.
        a.doAddOp(R.ViewIds.content, f, title, 1);
        if (!a.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        a.g = true;
        a.i = title;
        a.f(false);
    }
}
