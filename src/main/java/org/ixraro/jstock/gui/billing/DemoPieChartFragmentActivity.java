package org.ixraro.jstock.gui.billing;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.n_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.f0_2;

import org.ixraro.jstock.gui.R;

import app.promo.BuySummaryFragment;

/**
 * Hosts the demo summary chart fragment.
 */
public class DemoPieChartFragmentActivity extends n_2 {

    public BuySummaryFragment pieFragment = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pie_chart_fragment_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.demo_summary_chart_title);
        this.O(toolbar);

        this.M().m(true);

        if (savedInstanceState == null) {
            // Intent extras become the fragment arguments only on first creation; a recreated
            // fragment keeps its own arguments. getExtras() returns null when the intent carries
            // none.
            final Bundle arguments = getIntent().getExtras();
            pieFragment = new BuySummaryFragment();
            pieFragment.A0(arguments);
            final f0_2 fragmentManager = this.J();
            final androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
            fragmentTransaction.d(R.id.content, pieFragment);
            fragmentTransaction.f(true);
        } else {
            final f0_2 fragmentManager = J();
            final Fragment fragment = fragmentManager.B(R.id.content);
            pieFragment = (BuySummaryFragment)fragment;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar behaves as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
