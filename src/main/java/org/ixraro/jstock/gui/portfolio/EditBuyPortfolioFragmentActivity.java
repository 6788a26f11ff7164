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
 * Edits one buy transaction. The id from the intent names a shared object that is removed once the
 * activity finishes.
 */
public class EditBuyPortfolioFragmentActivity extends n_2 {
    public long buyTransactionId;
    public BuyTransactionFormFragment editFragment;

    /**
     * OK hands off to FinishBuyActivityOnClickListener. Cancel has no listener, so it only closes
     * the dialog and the edits stay.
     */
    public final void showDiscardDialog() {
        k_2.a_2 builder = new k_2.a_2(this);
        builder.d(android.R.string.ok, new FinishBuyActivityOnClickListener(this));
        builder.c(android.R.string.cancel, null);
        builder.b(R.string.discard_unsaved_data);
        builder.f(R.string.edit_buy_portfolio_title);
        builder.g();
    }

    @Override
    public final void onBackPressed() {
        // Confirmation is asked only when the form has changes. Otherwise back leaves at once with
        // the slide transition.
        if (editFragment.hasChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme reaches the views.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        // Bundle.getLong gives 0 when the key is absent.
        buyTransactionId = bundle.getLong("INTENT_EXTRA_SELECTED_BUY_TRANSACTION_ID");
        this.setContentView(R.layout.new_buy_portfolio_fragment_activity);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.O(toolbar);
        M().r(R.string.edit_buy_portfolio_title);
        M().m(true);

        View buy = toolbar.findViewById(R.id.toolbar_save);
        buy.setOnClickListener(new SaveClickListener(this));

        // Add the fragment only on first creation. After recreation the restored one is reused, so
        // the form keeps its state and is not duplicated.
        if (savedInstanceState == null) {
            editFragment = new BuyTransactionFormFragment();
            editFragment.A0(bundle);
            final f0_2 fm = this.J();
            final a_2 ft = new a_2(fm);
            ft.d(R.id.content, editFragment);
            ft.f(true);
        } else {
            editFragment = (BuyTransactionFormFragment)this.J().B(R.id.content);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (editFragment.hasChanges()) {
                showDiscardDialog();
            } else {
                // The caller sees RESULT_CANCELED when nothing was changed.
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
        // Only on finishing, so a recreated activity can still reach the object.
        if (this.isFinishing()) {
            // Activity is finishing; release the shared object.
            JStockApplication.instance.removeObject(this.buyTransactionId);
        }
    }
}
