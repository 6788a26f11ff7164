/*
 * Hosts a BuySummaryFragment under a toolbar with an up button. On first creation it passes the
 * launching intent's extras to the fragment as arguments; after recreation it looks up the
 * fragment that the manager restored. Up navigation acts as Back.
 */
package org.ixraro.jstock.gui.billing;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.ixraro.jstock.gui.R;

import app.promo.BuySummaryFragment;

public class DemoPieChartFragmentActivity extends AppCompatActivity {

    public BuySummaryFragment pieFragment = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pie_chart_fragment_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.demo_summary_chart_title);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            // getExtras returns null when the intent carries no extras, and the fragment then gets
            // null arguments.
            final Bundle arguments = getIntent().getExtras();
            pieFragment = new BuySummaryFragment();
            pieFragment.setArguments(arguments);
            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content, pieFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final Fragment fragment = fragmentManager.findFragmentById(R.id.content);
            // The cast assumes the only fragment in R.id.content is the BuySummaryFragment added
            // on first creation.
            pieFragment = (BuySummaryFragment)fragment;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
