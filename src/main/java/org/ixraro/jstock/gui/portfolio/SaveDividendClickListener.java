/*
 * Handles the save button of the edit-dividend screen. An amount of zero or less shows a toast and
 * moves focus back to the amount field; otherwise a new Dividend is built from the fragment's
 * stock info, amount and selectedDate. The old dividend is registered through
 * JStockApplication.addObject, and the returned id goes back with the new dividend in a RESULT_OK
 * intent before the activity finishes.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.Dividend;

public final class SaveDividendClickListener implements View.OnClickListener {
  public final EditDividendFragmentActivity activity;
  
  public SaveDividendClickListener(EditDividendFragmentActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    final DividendEditFragment editFragment = activity.editFragment;
    final Dividend newDividend;
    if (editFragment.getAmount() <= 0.0) {
      GuiUtils.showShortToast(R.string.dividend_info_required);
      editFragment.dividendEditText.requestFocus();
      newDividend = null;
    } else {
      final StockInfo stockInfo = editFragment.dividend.stockInfo;
      final double amount = editFragment.getAmount();
      newDividend = new Dividend(stockInfo, amount, editFragment.selectedDate);
    }
    
    if (newDividend == null) {
      return;
    }
    final Dividend oldDividend = activity.editFragment.dividend;
    // Only the id goes into the intent; the old Dividend object itself is kept in the application
    // under that id.
    final long dividendId = JStockApplication.instance.addObject(oldDividend);
    final Intent result = new Intent();
    result.putExtra("INTENT_EXTRA_NEW_DIVIDEND", newDividend);
    result.putExtra("INTENT_EXTRA_SELECTED_DIVIDEND_ID", dividendId);
    activity.setResult(Activity.RESULT_OK, result);
    activity.finish();
    activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
  }
}
