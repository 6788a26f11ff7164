/*
 * Edits an existing dividend in a DividendEditFragment placed in R.id.content, with the toolbar's
 * save view wired to SaveDividendClickListener. The dividend id is read from the intent extras,
 * which are also passed on as the fragment's arguments. Back and up both ask for confirmation
 * through showDiscardDialog when the fragment reports changes, and otherwise close with a slide
 * animation. When the activity finishes, it removes the dividend id's entry from the application
 * object store.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public class EditDividendFragmentActivity extends AppCompatActivity {
    /**
     * Taken from the extras; Bundle.getLong returns 0 if the key is missing.
     */
    public long dividendId;
    public DividendEditFragment editFragment;

    public final void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK delegates to DiscardDividendClickListener; Cancel passes a null listener, so the
        // dialog only closes.
        builder.setPositiveButton(android.R.string.ok, new DiscardDividendClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setMessage(R.string.discard_unsaved_data);
        builder.setTitle(R.string.edit_dividend_title);
        builder.show();
    }

    @Override
    public final void onBackPressed() {
        if (editFragment.hasChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            // Overrides the default exit animation of the finish that back has just started.
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate for the theme to apply to the inflated views.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        dividendId = bundle.getLong("INTENT_EXTRA_SELECTED_DIVIDEND_ID");
        this.setContentView(R.layout.new_dividend_fragment_activity);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_dividend_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View dividend = toolbar.findViewById(R.id.toolbar_save);
        dividend.setOnClickListener(new SaveDividendClickListener(this));

        // A restored activity reuses the fragment the fragment manager brought back, with its
        // arguments; only a first start creates it.
        if (savedInstanceState == null) {
            editFragment = new DividendEditFragment();
            editFragment.setArguments(bundle);
            final FragmentManager fm = this.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, editFragment);
            ft.commitAllowingStateLoss();
        } else {
            editFragment = (DividendEditFragment)this.getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (editFragment.hasChanges()) {
                showDiscardDialog();
            } else {
                // Up reports RESULT_CANCELED before finishing, then slides out like back.
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Skipped on configuration changes, where the recreated activity needs the id's entry
        // again.
        if (this.isFinishing()) {
            // Activity is finishing; release the shared object.
            JStockApplication.instance.removeObject(this.dividendId);
        }
    }
}
