/*
 * Shows the purchase summary pie chart. It sets up the toolbar with an up arrow and passes the
 * launching intent's extras unchanged to a PieChartFragment placed in the content container. The
 * up arrow is routed to the back action.
 */
package org.ixraro.jstock.gui.charting;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.ixraro.jstock.gui.R;

public class BuyPieChartFragmentActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pie_chart_fragment_activity);
    final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.buy_summary_chart_title);
    this.setSupportActionBar(toolbar);
    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    final Bundle args = this.getIntent().getExtras();

    // Only on first creation; after recreation the fragment manager restores the existing fragment
    // with its arguments, so no new one is needed.
    if (savedInstanceState == null) {
      final Fragment fragment = new PieChartFragment();
      fragment.setArguments(args);

      final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
      final FragmentTransaction supportFragmentTransaction = supportFragmentManager.beginTransaction();
      supportFragmentTransaction.replace(R.id.content, fragment);
      // This commit is allowed even after state has been saved, in which case the transaction can
      // be lost when the activity is restored.
      supportFragmentTransaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar up arrow behaves like the back button.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
