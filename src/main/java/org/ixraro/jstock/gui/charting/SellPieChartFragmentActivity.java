/*
 * Hosts the sell summary chart in an activity with a toolbar whose up button acts as back. On
 * first creation it puts a new SellSummaryFragment into the content container, passing the
 * intent's extras as its arguments. After recreation it instead looks up the fragment the fragment
 * manager restored, so a second copy is not added.
 */
package org.ixraro.jstock.gui.charting;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import org.ixraro.jstock.gui.R;

/**
 * This class represents the sell summary chart activity
 */
public class SellPieChartFragmentActivity extends AppCompatActivity {
  /**
   * The hosted chart fragment
   */
  public SellSummaryFragment fragment = null;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pie_chart_fragment_activity);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.sell_summary_chart_title);
    setSupportActionBar(toolbar);
    
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // A non-null state means the fragment manager already restored the fragment.
    if (savedInstanceState == null) {
      // During initial setup, plug in the chart fragment.
      final Bundle args = getIntent().getExtras();
      fragment = new SellSummaryFragment();
      fragment.setArguments(args);
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.content, fragment);
      // Lets the commit go ahead even after state has been saved, accepting that this transaction
      // may be lost on restore.
      ft.commitAllowingStateLoss();
    }
    else {
      fragment = (SellSummaryFragment)getSupportFragmentManager().findFragmentById(R.id.content);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // The toolbar's up arrow behaves the same as the system back action.
        onBackPressed();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPause() {
    super.onPause();
  }
}
