/*
 * Hosts a DividendFragment2 for entering a new dividend and sends the toolbar save button to
 * NewDividendSubmitListener. Back and up close the screen at once when parseDividend gives zero or
 * less; otherwise a discard dialog asks first, and its OK button goes to ActivityCloseListener. On
 * first creation the fragment is built from the intent extras; after recreation the existing one
 * is looked up in R.id.content.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public class NewDividendFragmentActivity extends AppCompatActivity {
  public DividendFragment2 dividendFragment;
  
  /**
   * Cancel has no listener, so it only dismisses the dialog and leaves the form open.
   */
  public final void showDiscardDialog() {
    androidx.appcompat.app.AlertDialog.Builder discardDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
    discardDialogBuilder.setPositiveButton(android.R.string.ok, new ActivityCloseListener(this));
    discardDialogBuilder.setNegativeButton(android.R.string.cancel, null);
    discardDialogBuilder.setMessage(R.string.discard_unsaved_data);
    discardDialogBuilder.setTitle(R.string.new_dividend_title);
    discardDialogBuilder.show();
  }
  
  @Override
  public void onBackPressed() {
    // A dividend of zero or less counts as nothing entered, so leaving needs no confirmation.
    if (dividendFragment.parseDividend() <= 0.0) {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);      
    } else {
      showDiscardDialog();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    GuiUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_dividend_fragment_activity);

    final Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.new_dividend_title);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.findViewById(R.id.toolbar_save).setOnClickListener(new NewDividendSubmitListener(this));
    
    // A fragment is built only on first creation; after recreation the fragment manager restores
    // the old one, which is found below with its state intact.
    if (savedInstanceState == null) {
      final Bundle arguments = getIntent().getExtras();
      dividendFragment = new DividendFragment2();
      dividendFragment.setArguments(arguments);
      
      final FragmentManager fm = getSupportFragmentManager();
      final FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.replace(R.id.content, dividendFragment);
      // commitAllowingStateLoss commits even after state has been saved, at the cost of this
      // transaction being lost if the activity is later restored.
      fragmentTransaction.commitAllowingStateLoss();
    } else {
      dividendFragment = (DividendFragment2) getSupportFragmentManager().findFragmentById(R.id.content);
      // After recreation, a null portfolioManager on the shared application instance ends this
      // screen with RESULT_CANCELED.
      if (JStockApplication.instance.portfolioManager == null) {
        setResult(RESULT_CANCELED);
        finish();
      }
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    // The up button follows the same rule as back, but also sets RESULT_CANCELED before finishing.
    if (id == android.R.id.home) {
      if (dividendFragment.parseDividend() <= 0.0) {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
      } else {
        showDiscardDialog();
      }
      return true;
    }
    
    return super.onOptionsItemSelected(item);
  }
}
