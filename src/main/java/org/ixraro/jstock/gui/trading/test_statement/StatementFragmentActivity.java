/*
 * Shows a StatementFragment in R.id.content: a new instance is added only on first creation, and
 * after recreation the restored fragment is found by its container id instead.
 */
package org.ixraro.jstock.gui.trading.test_statement;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import org.ixraro.jstock.gui.R;

public class StatementFragmentActivity extends AppCompatActivity {

    private StatementFragment statementFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_statement_fragment_activity);
        // Adding a fragment again after recreation would place a duplicate on top of the one the
        // fragment manager brings back.
        if (savedInstanceState == null) {
            this.statementFragment = StatementFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, this.statementFragment)
                    .commit();
        } else {
            this.statementFragment = (StatementFragment)getSupportFragmentManager().findFragmentById(R.id.content);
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
