package org.ixraro.jstock.gui.trading.test_report;

import android.os.Bundle;
import android.support.v7.app.e_2;

import org.ixraro.jstock.gui.R;

public class ReportFragmentActivity extends e_2 {

    private ReportFragment reportFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trading_report_fragment_activity);
        // Only a first launch creates the fragment. After recreation the restored fragment is
        // looked up, so a second copy is never added to R.id.content.
        if (savedInstanceState == null) {
            this.reportFragment = ReportFragment.newInstance();
            h()
                    .a()
                    .a(R.id.content, this.reportFragment)
                    .d();
        } else {
            this.reportFragment = (ReportFragment)h().a(R.id.content);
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
