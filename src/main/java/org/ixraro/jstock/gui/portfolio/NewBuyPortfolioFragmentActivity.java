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
 * Screen for entering a new buy transaction, with a toolbar save button and a discard
 * confirmation.
 */
public class NewBuyPortfolioFragmentActivity extends n_2 {
    public NewBuyPortfolioFragment newBuyFragment;

    public final void showDiscardDialog() {
        k_2.a_2 builder = new k_2.a_2(this);
        builder.d(android.R.string.ok, new FinishActivityOnClickListener(this));
        builder.c(android.R.string.cancel, null);
        builder.b(R.string.discard_unsaved_data);
        builder.f(R.string.new_buy_portfolio_title);
        builder.g();
    }

    @Override
    public final void onBackPressed() {
        // Back asks before leaving whenever isInputValid() is true. The home button below uses the
        // same test.
        if (newBuyFragment.isInputValid()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.new_buy_portfolio_fragment_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.O(toolbar);
        M().r(R.string.new_buy_portfolio_title);
        M().m(true);

        View buy = toolbar.findViewById(R.id.toolbar_save);
        buy.setOnClickListener(new BuyFormSaveListener(this));

        // Intent extras reach the fragment only on first creation. A recreated fragment keeps its
        // own arguments.
        if (savedInstanceState == null) {
            final Intent intent = this.getIntent();
            final Bundle bundle = intent.getExtras();
            newBuyFragment = new NewBuyPortfolioFragment();
            newBuyFragment.A0(bundle);
            final f0_2 fm = this.J();
            final a_2 ft = new a_2(fm);
            ft.d(R.id.content, newBuyFragment);
            ft.f(true);
        } else {
            // Reuse the fragment the fragment manager restored in R.id.content.
            newBuyFragment = (NewBuyPortfolioFragment) this.J().B(R.id.content);

            // Without a portfolio manager there is nothing to work on.
            if (JStockApplication.instance.portfolioManager == null) {
                // Well, in this case, we will simply leave the user interface fast.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            if (newBuyFragment.isInputValid()) {
                showDiscardDialog();
            } else {
                // RESULT_CANCELED tells the caller nothing was saved.
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
