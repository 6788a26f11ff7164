/*
 * Shows a ReportFragment in R.id.content: a new instance is added only on first creation, and
 * after recreation the restored fragment is found by its container id instead.
 */
package org.ixraro.jstock.gui.trading.test_report;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import org.ixraro.jstock.gui.R;

public class ReportFragmentActivity extends AppCompatActivity {

    private ReportFragment reportFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_report_fragment_activity);
        // Adding a fragment when saved state exists would put a second one on top of the fragment
        // the manager restores.
        if (savedInstanceState == null) {
            this.reportFragment = ReportFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, this.reportFragment)
                    .commit();
        } else {
            this.reportFragment = (ReportFragment)getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
