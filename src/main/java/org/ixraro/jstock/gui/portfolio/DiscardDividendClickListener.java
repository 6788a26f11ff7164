/*
 * Dialog button handler that closes the edit-dividend activity without saving;
 * overridePendingTransition comes right after finish so that the slide animation applies to this
 * close.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.DialogInterface;

import org.ixraro.jstock.gui.R;

public final class DiscardDividendClickListener implements DialogInterface.OnClickListener {
  public final EditDividendFragmentActivity activity;
  
  public DiscardDividendClickListener(EditDividendFragmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
    activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_discard);
  }
}
