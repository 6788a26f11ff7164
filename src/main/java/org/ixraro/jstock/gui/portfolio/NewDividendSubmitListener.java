/*
 * Handles the submit button of the new-dividend screen. A positive amount becomes a Dividend built
 * from the selected stock, amount and date, which is returned to the caller as the
 * INTENT_EXTRA_NEW_DIVIDEND extra with RESULT_OK before the screen closes. A zero or negative
 * amount shows a toast, moves focus to the amount field and keeps the screen open.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.Dividend;

public final class NewDividendSubmitListener implements View.OnClickListener {
    public final NewDividendFragmentActivity activity;

    public NewDividendSubmitListener(NewDividendFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final DividendFragment2 dividendFragment = activity.dividendFragment;
        final Dividend dividend;
        // parseDividend is called again when the Dividend is built, so both calls must read the
        // same field value.
        if (dividendFragment.parseDividend() <= 0.0) {
            GuiUtils.showShortToast(R.string.dividend_info_required);
            // Sets the focus on this EditText if it is possible to take focus.
            dividendFragment.dividendEditText.requestFocus();
            dividend = null;
        } else {
            // Create a new dividend instance.
            final StockInfo stockInfo = (StockInfo) dividendFragment.stockInfos.get(dividendFragment.codeOrSymbolSpinner.getSelectedItemPosition());
            dividend = new Dividend(stockInfo, dividendFragment.parseDividend(), dividendFragment.selectedDate);
        }
        if (dividend != null) {
            final Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_NEW_DIVIDEND", dividend);
            activity.setResult(Activity.RESULT_OK, intent);
            // Close current activity.
            activity.finish();
            // The transition is overridden after finish, so the screen leaves with the slide
            // animations instead of the default one.
            activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
        }
    }
}
