/*
 * Handles the save button of the edit buy screen. It checks the activity's
 * BuyTransactionFormFragment, builds a new PortfolioEntry from its fields, and returns both the
 * new and the old entry to the caller through the activity result. The checks run in order: units,
 * then price, then symbol. The first failure shows a toast, moves focus to that field and saves
 * nothing.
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

public final class SaveClickListener implements View.OnClickListener {
    public final EditBuyPortfolioFragmentActivity activity;

    public SaveClickListener(EditBuyPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Make a checking, before attempting to
        // save that buy transaction.

        PortfolioEntry newTransaction = null;
        {
            final EditBuyPortfolioFragmentActivity activity = this.activity;

            final BuyTransactionFormFragment editFragment = activity.editFragment;

            // Units must parse to more than 0; blank or unparsable text counts as 0.0.
            if (BuyTransactionFormFragment.parseAmount(editFragment.unitEditText) <= 0.0) {
                GuiUtils.showShortToast(R.string.unit_info_required);
                editFragment.unitEditText.requestFocus();
            } else {
                // Price is checked only for non-blank text; its numeric value is not checked at
                // this step.
                if (editFragment.priceEditText.getText().toString().trim().length() > 0) {
                    if (editFragment.getSymbol() != null) {
                        final SimpleDate date = editFragment.selectedDate;
                        final Transaction.TransactionType type = Transaction.TransactionType.Buy;
                        final double units = BuyTransactionFormFragment.parseAmount(editFragment.unitEditText);
                        final double price = BuyTransactionFormFragment.parseAmount(editFragment.priceEditText);
                        final Symbol symbol = editFragment.getSymbol();

                        // The stock info comes from deriveStockInfo on the old entry with the
                        // typed symbol, and the date is the form's selected date.
                        final Transaction.TransactionBuilder builder = new Transaction.TransactionBuilder(editFragment.buyTransaction.transaction.stockInfo.deriveStockInfo(symbol), date);
                        builder.type = type;
                        builder.units = units;
                        builder.price = price;
                        final Transaction transaction = new Transaction(builder);

                        // Fee fields are null when fees are disabled, which gives 0.0 for each
                        // fee.
                        final double brokerFee = BuyTransactionFormFragment.parseAmount(editFragment.brokerEditText);
                        final double stampDuty = BuyTransactionFormFragment.parseAmount(editFragment.stampDutyEditText);
                        final double clearingFee = BuyTransactionFormFragment.parseAmount(editFragment.clearingEditText);
                        // The constructor takes broker fee, then stamp duty, then clearing fee, in
                        // that order.
                        newTransaction = new PortfolioEntry(transaction, brokerFee, stampDuty, clearingFee);
                        // The form has no comment field, so the old entry's comment is carried
                        // over.
                        newTransaction.comment = editFragment.buyTransaction.comment;
                    } else {
                        GuiUtils.showShortToast(R.string.symbol_info_required);
                        editFragment.symbolEditText.requestFocus();
                    }
                } else {
                    GuiUtils.showShortToast(R.string.price_info_required);
                    editFragment.priceEditText.requestFocus();
                }
            }
        }

        if (newTransaction != null) {
            final EditBuyPortfolioFragmentActivity activity = this.activity;
            final PortfolioEntry oldTransaction = activity.editFragment.buyTransaction;
            // Both entries are placed in the application's object store, and only their ids travel
            // in the result intent.
            final long newTransactionId = JStockApplication.instance.addObject(newTransaction);
            final long oldTransactionId = JStockApplication.instance.addObject(oldTransaction);
            final Intent data = new Intent();
            data.putExtra("INTENT_EXTRA_NEW_BUY_TRANSACTION_ID", newTransactionId);
            data.putExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTION_ID", oldTransactionId);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            // The transition is set right after finish so that the closing screen uses the slide
            // animations.
            activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
        }

    }
}
