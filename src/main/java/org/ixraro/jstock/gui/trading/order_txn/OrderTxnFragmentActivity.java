/*
 * Hosts the order history fragment under a toolbar with a fixed title and an up arrow that
 * finishes the activity. Start and stop are reported to analytics in pairs.
 */
package org.ixraro.jstock.gui.trading.order_txn;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;

/**
 * Hosting {@link org.ixraro.jstock.gui.trading.order_txn.OrderTxnFragment}.
 */
public class OrderTxnFragmentActivity extends AppCompatActivity {
    // Fragment.
    private OrderTxnFragment fragment;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is fixed to the order history string, whatever the fragment shows.
        getSupportActionBar().setTitle(getString(R.string.menu_order_history));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GuiUtils.initActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trading_order_txn_fragment_activity);
        setupToolbar();

        // On recreation the existing fragment is looked up by container id, so no duplicate is
        // added.
        boolean isNew = savedInstanceState == null;
        if (isNew) {
            fragment = OrderTxnFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (OrderTxnFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Closes this screen and returns to the caller instead of navigating to a parent.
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
