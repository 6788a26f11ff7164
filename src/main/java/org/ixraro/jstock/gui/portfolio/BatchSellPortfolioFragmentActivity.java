/*
 * Hosts NewSellPortfolioFragment to sell a batch of buy transactions at once. The transaction list
 * is not in the intent. The intent carries an id, and the list is fetched from the
 * JStockApplication object store with it. The toolbar title shows how many transactions are in the
 * batch. Back and Up ask for confirmation when the fragment reports valid input. The stored list
 * is removed when the activity finishes.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public class BatchSellPortfolioFragmentActivity extends AppCompatActivity {

    public NewSellPortfolioFragment fragment;
    public long selectedBuyTransactionsId;
    public String title;

    public final void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setPositiveButton(
                        android.R.string.ok,
                        new ActivityFinishClickListener(this))
                .setNegativeButton(
                        android.R.string.cancel,
                        null)
                .setMessage(R.string.discard_unsaved_data);

        // The dialog reuses the batch title, so it shows the transaction count.
        builder.setTitle(this.title);
        builder.show();
    }

    @Override
    public final void onBackPressed() {
        // The discard dialog appears only when isInputValid returns true. Otherwise the activity
        // leaves at once with the slide animation.
        if (fragment.isInputValid()) {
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

        final Bundle extras = getIntent().getExtras();
        this.selectedBuyTransactionsId = extras.getLong("INTENT_EXTRA_SELECTED_BUY_TRANSACTIONS_ID");

        // The cast is a raw List; only its size is used here.
        final List transactions = (List) JStockApplication.instance.getObject(this.selectedBuyTransactionsId);

        // If the store holds nothing for this id, the activity finishes before any layout is set.
        // onPause will still remove the id.
        if (transactions == null) {
            finish();
            return;
        }

        // With 3 transactions, the template is formatted with 3.
        this.title = getString(R.string.batch_sell_portfolio_title_template, transactions.size());

        setContentView(R.layout.new_sell_portfolio_fragment_activity);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(this.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final View view = toolbar.findViewById(R.id.toolbar_save);
        view.setOnClickListener(new BatchSellClickListener(this));

        // On recreation the fragment manager has already restored the fragment. It is looked up by
        // its container, so a second one is not added.
        if (savedInstanceState == null) {
            fragment = new NewSellPortfolioFragment();
            // The fragment gets the same extras, including the transaction id.
            fragment.setArguments(extras);
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction t = fm.beginTransaction();
            t.replace(R.id.content, fragment);
            t.commitAllowingStateLoss();
        } else {
            fragment = (NewSellPortfolioFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Only the Up button is handled here. Other items go to the superclass.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        if (fragment.isInputValid()) {
            showDiscardDialog();
        } else {
            // Up reports a cancelled result. Back, in onBackPressed, leaves that to the default
            // behaviour.
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // isFinishing is false when the activity is only paused, for example going to the
        // background or being recreated. So the list survives until the activity really ends.
        if (this.isFinishing()) {
            JStockApplication.instance.removeObject(this.selectedBuyTransactionsId);
        }
    }
}
