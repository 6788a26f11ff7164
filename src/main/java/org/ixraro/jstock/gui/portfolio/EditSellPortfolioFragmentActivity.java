/*
 * Edits an existing sell transaction in a NewSellPortfolioFragment2, with the toolbar's save view
 * wired to EditSellSaveClickListener. The sell transaction id comes from the intent extras, and
 * the whole bundle becomes the fragment's arguments. If the fragment has changes, back and up show
 * the discard dialog; otherwise the activity finishes with a slide animation. The application
 * object store entry for the id is removed only once the activity is finishing.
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

public class EditSellPortfolioFragmentActivity extends AppCompatActivity {
    /**
     * From the extras; 0 when the key is absent, as Bundle.getLong defaults.
     */
    public long sellTransactionId;
    public NewSellPortfolioFragment2 editFragment;

    public final void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK passes control to EditSellCancelListener; Cancel has no listener and just dismisses
        // the dialog.
        builder.setPositiveButton(android.R.string.ok, new EditSellCancelListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setMessage(R.string.discard_unsaved_data);
        builder.setTitle(R.string.edit_sell_portfolio_title);
        builder.show();
    }

    @Override
    public final void onBackPressed() {
        if (editFragment.hasChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            // Replaces the default transition of the finish started by back.
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so views inflated afterwards use this theme.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        sellTransactionId = bundle.getLong("INTENT_EXTRA_SELECTED_SELL_TRANSACTION_ID");
        this.setContentView(R.layout.new_sell_portfolio_fragment_activity);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_sell_portfolio_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View buy = toolbar.findViewById(R.id.toolbar_save);
        buy.setOnClickListener(new EditSellSaveClickListener(this));

        // After recreation the fragment manager has restored the fragment together with its
        // arguments, so it is only looked up.
        if (savedInstanceState == null) {
            editFragment = new NewSellPortfolioFragment2();
            editFragment.setArguments(bundle);
            final FragmentManager fm = this.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, editFragment);
            ft.commitAllowingStateLoss();
        } else {
            editFragment = (NewSellPortfolioFragment2)this.getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (editFragment.hasChanges()) {
                showDiscardDialog();
            } else {
                // Up marks the result as cancelled before finishing and uses the same slide-out as
                // back.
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
        // A configuration change does not finish the activity, so the entry stays available to the
        // recreated one.
        if (this.isFinishing()) {
            // Activity is finishing; release the shared object.
            JStockApplication.instance.removeObject(this.sellTransactionId);
        }
    }
}
