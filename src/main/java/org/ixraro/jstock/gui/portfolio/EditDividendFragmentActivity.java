package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.k_2;
import androidx.appcompat.app.n_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a_2;
import androidx.fragment.app.f0_2;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

/**
 * Edits one dividend. The id from the intent names a shared object that is removed when the
 * activity finishes.
 */
public class EditDividendFragmentActivity extends n_2 {
    public long dividendId;
    public DividendEditFragment editFragment;

    /**
     * OK hands off to DiscardDividendClickListener. Cancel only closes the dialog and keeps the
     * edits.
     */
    public final void showDiscardDialog() {
        k_2.a_2 builder = new k_2.a_2(this);
        builder.d(android.R.string.ok, new DiscardDividendClickListener(this));
        builder.c(android.R.string.cancel, null);
        builder.b(R.string.discard_unsaved_data);
        builder.f(R.string.edit_dividend_title);
        builder.g();
    }

    @Override
    public final void onBackPressed() {
        // Unchanged forms close straight away. Changed ones ask first.
        if (editFragment.hasChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be in place before super.onCreate builds the views.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        // Bundle.getLong gives 0 if the key is missing.
        dividendId = bundle.getLong("INTENT_EXTRA_SELECTED_DIVIDEND_ID");
        this.setContentView(R.layout.new_dividend_fragment_activity);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.O(toolbar);
        M().r(R.string.edit_dividend_title);
        M().m(true);

        View dividend = toolbar.findViewById(R.id.toolbar_save);
        dividend.setOnClickListener(new SaveDividendClickListener(this));

        // A fresh fragment gets the intent extras. On recreation the fragment manager has already
        // restored it in R.id.content.
        if (savedInstanceState == null) {
            editFragment = new DividendEditFragment();
            editFragment.A0(bundle);
            final f0_2 fm = this.J();
            final a_2 ft = new a_2(fm);
            ft.d(R.id.content, editFragment);
            ft.f(true);
        } else {
            editFragment = (DividendEditFragment)this.J().B(R.id.content);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (editFragment.hasChanges()) {
                showDiscardDialog();
            } else {
                // Leaving without changes reports RESULT_CANCELED to the caller.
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
        // Skipped on configuration changes, where the object is still needed after recreation.
        if (this.isFinishing()) {
            // Activity is finishing; release the shared object.
            JStockApplication.instance.removeObject(this.dividendId);
        }
    }
}
