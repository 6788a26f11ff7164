package org.ixraro.jstock.gui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import org.ixraro.jstock.engine.Country;

/**
 * Hosts StockAlertFragment for the country passed in INTENT_EXTRA_COUNTRY, with close and save
 * buttons in its toolbar. Saving answers the main screen with result 7 (alerts changed).
 */
public class StockAlertFragmentActivity extends AppCompatActivity {

    public static final int RESULT_STOCK_ALERT_CHANGED = 7;

    public StockAlertFragment stockAlertFragment;

    /**
     * The country whose saved alert editing state is cleared on save.
     */
    public Country alertStateKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_alert_fragment_activity);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        alertStateKey = getIntent().getParcelableExtra("INTENT_EXTRA_COUNTRY");

        findViewById(R.id.close_button).setOnClickListener(new StockAlertCloseClickListener(this));
        final StockAlertSaveClickListener saveClickListener = new StockAlertSaveClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_STOCK_ALERT_CHANGED);
                saveClickListener.onClick(view);
            }
        });

        // A recreated activity finds the fragment the fragment manager restored.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        stockAlertFragment = (StockAlertFragment) fragmentManager.findFragmentById(R.id.content);
        if (stockAlertFragment == null) {
            stockAlertFragment = new StockAlertFragment();
            final Bundle arguments = new Bundle();
            arguments.putParcelable("INTENT_EXTRA_COUNTRY", alertStateKey);
            stockAlertFragment.setArguments(arguments);
            fragmentManager.beginTransaction().add(R.id.content, stockAlertFragment).commitNow();
        }
    }
}
