/*
 * Hosts a NewBuyPortfolioFragment for entering a new buy transaction, with the toolbar's save view
 * wired to BuyFormSaveListener. On a fresh start the fragment receives the intent extras as
 * arguments. After recreation it is looked up in R.id.content instead, and the activity cancels
 * and closes if the application's portfolioManager is null. Back and up consult the fragment's
 * isInputValid: when it returns true the discard dialog is shown, otherwise the activity closes
 * with a slide animation.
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

public class NewBuyPortfolioFragmentActivity extends AppCompatActivity {
    public NewBuyPortfolioFragment newBuyFragment;

    /**
     * OK hands off to FinishActivityOnClickListener; Cancel has no listener and only dismisses the
     * dialog.
     */
    public final void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(android.R.string.ok, new FinishActivityOnClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setMessage(R.string.discard_unsaved_data);
        builder.setTitle(R.string.new_buy_portfolio_title);
        builder.show();
    }

    @Override
    public final void onBackPressed() {
        // Only a true result from isInputValid asks before leaving; otherwise back proceeds with
        // the slide-out animation.
        if (newBuyFragment.isInputValid()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme governs the inflated layout.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.new_buy_portfolio_fragment_activity);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.new_buy_portfolio_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View buy = toolbar.findViewById(R.id.toolbar_save);
        buy.setOnClickListener(new BuyFormSaveListener(this));

        // Extras are read only on a fresh start; a restored fragment keeps the arguments it was
        // first given.
        if (savedInstanceState == null) {
            final Intent intent = this.getIntent();
            final Bundle bundle = intent.getExtras();
            newBuyFragment = new NewBuyPortfolioFragment();
            newBuyFragment.setArguments(bundle);
            final FragmentManager fm = this.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, newBuyFragment);
            ft.commitAllowingStateLoss();
        } else {
            // The portfolioManager check that follows runs only on this restore path, never on a
            // fresh start.
            newBuyFragment = (NewBuyPortfolioFragment) this.getSupportFragmentManager().findFragmentById(R.id.content);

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
                // Up reports RESULT_CANCELED explicitly before finishing, then slides out like
                // back.
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
