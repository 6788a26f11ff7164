/*
 * Hosts a SellPortfolioFragment2 for recording a sale against the buy data registered under
 * buyArrayId, which is read from the intent extras. The toolbar save button goes to
 * SellConfirmClickListener. Back and up close the screen at once unless isInputValid is true, in
 * which case a discard dialog asks first. Once the activity is finishing, onPause removes the
 * object stored under buyArrayId from JStockApplication.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public class NewSellPortfolioFragmentActivity extends AppCompatActivity {
  public long buyArrayId;
  public SellPortfolioFragment2 sellFragment;
  
  public final void showDiscardDialog() {
    final AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(this);
    confirmationDialogBuilder.setPositiveButton(android.R.string.ok, new FinishSellActivityOnClickListener(this));
    confirmationDialogBuilder.setNegativeButton(android.R.string.cancel, null);
    confirmationDialogBuilder.setMessage(R.string.discard_unsaved_data);
    confirmationDialogBuilder.setTitle(R.string.new_sell_portfolio_title);
    confirmationDialogBuilder.show();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    GuiUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    final Bundle arguments = getIntent().getExtras();
    // getLong returns 0 when the key is absent; the extras bundle must be non-null, or this call
    // throws.
    buyArrayId = arguments.getLong("INTENT_EXTRA_BUY_ARRAY_ID");
    setContentView(R.layout.new_sell_portfolio_fragment_activity);

    final Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.new_sell_portfolio_title);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.findViewById(R.id.toolbar_save).setOnClickListener(new SellConfirmClickListener(this));
    
    if (savedInstanceState == null) {
      sellFragment = new SellPortfolioFragment2();
      // The same extras, including the buy array id, are passed on to the fragment as its
      // arguments.
      sellFragment.setArguments(arguments);
      
      final FragmentManager fm = getSupportFragmentManager();
      final FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.replace(R.id.content, sellFragment);
      fragmentTransaction.commitAllowingStateLoss();
    } else {
      // The extras are read above on both paths, so buyArrayId is set even when the fragment is
      // restored rather than created.
      sellFragment = (SellPortfolioFragment2) getSupportFragmentManager().findFragmentById(R.id.content);
    }
  }
  
  @Override
  public void onBackPressed() {
    // Valid input means there is data to lose, so only then is confirmation asked.
    if (sellFragment.isInputValid()) {
      showDiscardDialog();
    } else {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);      
    }
  }
  
  @Override
  public void onPause() {
    super.onPause();
    // isFinishing tells a real close apart from a pause or a configuration change, so the shared
    // object survives recreation and is released only once this screen ends.
    if (isFinishing()) {
      JStockApplication.instance.removeObject(buyArrayId);
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    if (id == android.R.id.home) {
      if (sellFragment.isInputValid()) {
        showDiscardDialog();
      } else {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
      }
      return true;
    }
    
    return super.onOptionsItemSelected(item);
  }
}
