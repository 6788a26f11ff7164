/*
 * Validates the buy form in the owning activity's fragment, builds a Buy transaction and a
 * portfolio entry that carries its fees, stores the entry through the application instance and
 * hands its id back to the caller as the activity result. The checks run in the order units,
 * price, symbol. The first one that fails shows a toast, focuses that field and returns without
 * storing anything. On success the activity finishes with RESULT_OK and a slide-out animation.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.Transaction;
import org.ixraro.jstock.portfolio.Transaction.TransactionBuilder;
import org.ixraro.jstock.portfolio.Transaction.TransactionType;

public final class BuyFormSaveListener implements View.OnClickListener {
    public final NewBuyPortfolioFragmentActivity activity;

    public BuyFormSaveListener(final NewBuyPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PortfolioEntry entry = null;

        NewBuyPortfolioFragment fragment = this.activity.newBuyFragment;

        // Units must parse to a strictly positive amount, so both zero and negative values are
        // rejected.
        if (NewBuyPortfolioFragment.parseAmount(fragment.unitEditText) <= 0) {
            GuiUtils.showShortToast(R.string.unit_info_required);
            fragment.unitEditText.requestFocus();
            return;
        }

        // Price only has to be non-blank text at this point, and its parsed value is not
        // range-checked here.
        if (fragment.priceEditText.getText().toString().trim().length() <= 0) {
            GuiUtils.showShortToast(R.string.price_info_required);
            fragment.priceEditText.requestFocus();
            return;
        }

        if (fragment.parseSymbol() == null) {
            GuiUtils.showShortToast(R.string.symbol_info_required);
            fragment.symbolEditText.requestFocus();
            return;
        }

        // The transaction date is whatever the fragment currently holds as selectedDate.
        final SimpleDate date = fragment.selectedDate;
        final TransactionType type = TransactionType.Buy;
        final double units = NewBuyPortfolioFragment.parseAmount(fragment.unitEditText);
        final double price = NewBuyPortfolioFragment.parseAmount(fragment.priceEditText);
        final Symbol symbol = fragment.parseSymbol();
        // The stock info comes from the fragment's current stockInfo re-derived with the freshly
        // parsed symbol.
        final TransactionBuilder txBuilder = new TransactionBuilder(fragment.stockInfo.deriveStockInfo(symbol), date);
        txBuilder.type = type;
        txBuilder.units = units;
        txBuilder.price = price;
        final Transaction tx = new Transaction(txBuilder);

        // The three fees are parsed with the same parseAmount as units, but they are not validated
        // before going into the entry.
        final double broker = NewBuyPortfolioFragment.parseAmount(fragment.brokerEditText);
        final double stampDuty = NewBuyPortfolioFragment.parseAmount(fragment.stampDutyEditText);
        final double clearingFee = NewBuyPortfolioFragment.parseAmount(fragment.clearingEditText);
        entry = new PortfolioEntry(tx, broker, stampDuty, clearingFee);

        if (entry != null) {
            // addObject returns a long id, which is passed back under the extra key so the calling
            // screen can find the new transaction.
            long newBuyTransactionId = JStockApplication.instance.addObject(entry);
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_NEW_BUY_TRANSACTION_ID", newBuyTransactionId);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            // The transition is set right after finish so the closing animation replaces the
            // default one.
            activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
        }
    }
}
