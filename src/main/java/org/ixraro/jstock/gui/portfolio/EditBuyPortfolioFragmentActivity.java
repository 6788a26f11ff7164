/*
 * Edits an existing buy transaction in a BuyTransactionFormFragment, using the same layout as new
 * buys, with the toolbar's save view wired to SaveClickListener. The transaction id comes from the
 * intent extras, and the same extras become the fragment's arguments. When the fragment reports
 * changes, leaving by back or up goes through showDiscardDialog; otherwise the activity closes
 * with a slide animation. The id's entry in the application object store is removed once the
 * activity finishes.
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

public class EditBuyPortfolioFragmentActivity extends AppCompatActivity {
    /**
     * Read from the extras; Bundle.getLong gives 0 when the key is absent.
     */
    public long buyTransactionId;
    public BuyTransactionFormFragment editFragment;

    /**
     * OK hands the close to FinishBuyActivityOnClickListener; Cancel has no listener, so the
     * dialog just dismisses and editing continues.
     */
    public final void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(android.R.string.ok, new FinishBuyActivityOnClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setMessage(R.string.discard_unsaved_data);
        builder.setTitle(R.string.edit_buy_portfolio_title);
        builder.show();
    }

    @Override
    public final void onBackPressed() {
        if (editFragment.hasChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            // Called right after back starts the finish so the exit uses these animations instead
            // of the default ones.
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in effect when the layout is inflated.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        buyTransactionId = bundle.getLong("INTENT_EXTRA_SELECTED_BUY_TRANSACTION_ID");
        this.setContentView(R.layout.new_buy_portfolio_fragment_activity);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_buy_portfolio_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View buy = toolbar.findViewById(R.id.toolbar_save);
        buy.setOnClickListener(new SaveClickListener(this));

        // On recreation the fragment manager restores the fragment with its arguments, so only a
        // fresh start builds and adds one.
        if (savedInstanceState == null) {
            editFragment = new BuyTransactionFormFragment();
            editFragment.setArguments(bundle);
            final FragmentManager fm = this.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, editFragment);
            ft.commitAllowingStateLoss();
        } else {
            editFragment = (BuyTransactionFormFragment)this.getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (editFragment.hasChanges()) {
                showDiscardDialog();
            } else {
                // Up sets RESULT_CANCELED explicitly before finishing, then applies the same exit
                // animation as back.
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
        // Only when finishing, so an activity recreated after a configuration change can still use
        // the same id.
        if (this.isFinishing()) {
            // Activity is finishing; release the shared object.
            JStockApplication.instance.removeObject(this.buyTransactionId);
        }
    }
}
