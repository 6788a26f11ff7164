/*
 * Hosts the order fragment for one order, whose id comes from the launching intent. It sets up a
 * toolbar with an up arrow that simply finishes the activity. It exposes showProgress so the
 * fragment can toggle the smooth progress bar. Start and stop are reported to analytics in pairs.
 */
package org.ixraro.jstock.gui.trading.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;

/**
 * Hosting {@link OrderFragment}.
 */
public class OrderFragmentActivity extends AppCompatActivity {
    // Hint, correspond to an Order object.
    private String orderId;
    // Fragment.
    private OrderFragment fragment;

    private SmoothProgressBar progressBar;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Relies on the action bar set on the line above being present.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showProgress(boolean flag) {
        if (flag) {
            // Starts the bar's animation and makes it visible. The false branch stops it and hides
            // it.
            progressBar.progressiveStart();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.progressiveStop();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GuiUtils.initActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trading_order_fragment_activity);
        setupToolbar();

        progressBar = (SmoothProgressBar)findViewById(R.id.smooth_progress_bar);

        Intent intent = getIntent();

        // May be null if the extra is absent. The value is passed on as-is.
        orderId = intent.getStringExtra("INTENT_EXTRA_ORDER_ID");

        // The id is only used to build a new fragment. On recreation the restored fragment keeps
        // the arguments it was created with.
        boolean isNew = savedInstanceState == null;
        if (isNew) {
            fragment = OrderFragment.newInstance(orderId);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (OrderFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The up arrow finishes this activity and returns to whatever launched it, rather than
        // navigating to a parent.
        if (itemId == android.R.id.home) {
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
