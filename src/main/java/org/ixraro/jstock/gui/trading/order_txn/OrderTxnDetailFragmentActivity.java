/*
 * Shows the details of a single order transaction, received as a parcel in the launching intent.
 * The same transaction feeds both the hosted detail fragment and the toolbar title. The title has
 * the form "symbol: side and order type". The toolbar's up arrow finishes the activity.
 */
package org.ixraro.jstock.gui.trading.order_txn;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.trading.order_transaction_report.Transaction;
import org.ixraro.jstock.trading.type.OrderType;
import org.ixraro.jstock.trading.type.Side;

/**
 * Hosting {@link OrderTxnDetailFragment}.
 */
public class OrderTxnDetailFragmentActivity extends AppCompatActivity {
    private Transaction transaction;
    // Fragment.
    private OrderTxnDetailFragment fragment;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateTitle() {
        // Stays empty when the side or order type matches none of the cases. For a buy limit order
        // on symbol X, the title becomes "X: " followed by the limit_buy string.
        String OrdTypeStr = "";

        OrderType ordTypeAsEnum = transaction.getOrdTypeAsEnum();

        if (transaction.getSideAsEnum() == Side.Buy) {
            if (ordTypeAsEnum == OrderType.Market)
                OrdTypeStr = getString(R.string.market_buy);
            else if (ordTypeAsEnum == OrderType.Limit)
                OrdTypeStr = getString(R.string.limit_buy);
            else if (ordTypeAsEnum == OrderType.Stop)
                OrdTypeStr = getString(R.string.stop_buy);
        } else if (transaction.getSideAsEnum() == Side.Sell) {
            if (ordTypeAsEnum == OrderType.Market)
                OrdTypeStr = getString(R.string.market_sell);
            else if (ordTypeAsEnum == OrderType.Limit)
                OrdTypeStr = getString(R.string.limit_sell);
            else if (ordTypeAsEnum == OrderType.Stop)
                OrdTypeStr = getString(R.string.stop_sell);
        }

        getSupportActionBar().setTitle(transaction.getSymbol() + ": " + OrdTypeStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GuiUtils.initActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trading_order_txn_detail_fragment_activity);
        setupToolbar();

        Intent intent = getIntent();
        // The launching intent must carry extras, because the bundle is dereferenced without a
        // check.
        Bundle bundle = intent.getExtras();
        // Read on every create, including recreation, so updateTitle always has a transaction.
        transaction = (Transaction)bundle.getParcelable("INTENT_EXTRA_TXN");

        boolean isNew = savedInstanceState == null;
        if (isNew) {
            // A restored fragment already holds its own copy of the transaction, so it is only
            // looked up, not rebuilt.
            fragment = OrderTxnDetailFragment.newInstance(transaction);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (OrderTxnDetailFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }

        // Must run after setupToolbar, since it writes to the support action bar.
        updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Returns to the launching screen instead of navigating to a parent.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
