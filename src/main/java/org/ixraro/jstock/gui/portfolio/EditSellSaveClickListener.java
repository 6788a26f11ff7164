/*
 * Saves the edit form of a sell entry and hands the result back to the calling screen. It reads
 * the form of the activity's NewSellPortfolioFragment2 and checks units and price. It then builds
 * a new sell PortfolioEntry from the form and the edited entry, and stores both the new and the
 * edited entries in the application's object store. Their ids go back in the result intent, and
 * the activity then finishes.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.Transaction;

public final class EditSellSaveClickListener implements View.OnClickListener {
    public final EditSellPortfolioFragmentActivity activity;

    public EditSellSaveClickListener(EditSellPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewSellPortfolioFragment2 fragment = activity.editFragment;

        final double unit = NewSellPortfolioFragment2.parseAmount(fragment.unitEditText);
        PortfolioEntry portfolioEntry = null;


        // Units must parse to more than zero; on failure a toast is shown, the field takes focus
        // and nothing is saved.
        if (unit <= 0.0) {
            GuiUtils.showShortToast(R.string.unit_info_required);
            fragment.unitEditText.requestFocus();
        } else if (fragment.priceEditText.getText().toString().trim().length() <= 0) {
            GuiUtils.showShortToast(R.string.price_info_required);
            fragment.priceEditText.requestFocus();
        } else {
            SimpleDate date = fragment.selectedDate;
            final double price = NewSellPortfolioFragment2.parseAmount(fragment.priceEditText);

            // When fee calculation is off these fields are null, and parseAmount gives 0.0 for
            // each.
            final double broker = NewSellPortfolioFragment2.parseAmount(fragment.brokerEditText);
            final double stampDuty = NewSellPortfolioFragment2.parseAmount(fragment.stampDutyEditText);
            final double clearing = NewSellPortfolioFragment2.parseAmount(fragment.clearingEditText);
            // Only date, quantity and price come from the form. Type is forced to Sell, and stock,
            // the buy's date, price and its share of the buy fees are carried over.
            Transaction.TransactionBuilder transactionBuilder = new Transaction.TransactionBuilder(fragment.transaction.transaction.stockInfo, date);
            Transaction transaction2 = fragment.transaction.transaction;
            transactionBuilder.type = Transaction.TransactionType.Sell;
            transactionBuilder.units = unit;
            transactionBuilder.price = price;
            transactionBuilder.referenceDate = transaction2.referenceDate;
            transactionBuilder.purchasePrice = transaction2.purchasePrice;
            transactionBuilder.purchaseBroker = transaction2.purchaseBroker;
            transactionBuilder.purchaseClearingFee = transaction2.purchaseClearingFee;
            transactionBuilder.purchaseStampDuty = transaction2.purchaseStampDuty;
            Transaction transaction =  new Transaction(transactionBuilder);
            portfolioEntry = new PortfolioEntry(transaction, broker, stampDuty, clearing);
            // The comment of the edited entry is kept as is.
            portfolioEntry.comment = fragment.transaction.comment;
        }

        // The entry is set only in the valid branch, so any failed check ends here without a
        // result.
        if (portfolioEntry == null) {
            return;
        }

        final PortfolioEntry selectedPortfolioEntry = activity.editFragment.transaction;

        // addObject returns an id by which the receiving screen can fetch each entry again with
        // getObject, as onCreate of NewSellPortfolioFragment2 does for the selected entry.
        final long newPortfolioEntryId = JStockApplication.instance.addObject(portfolioEntry);
        final long selectedPortfolioEntryId = JStockApplication.instance.addObject(selectedPortfolioEntry);

        final Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_NEW_SELL_TRANSACTION_ID", newPortfolioEntryId);
        intent.putExtra("INTENT_EXTRA_SELECTED_SELL_TRANSACTION_ID", selectedPortfolioEntryId);

        // The result must be set before finish so the caller receives RESULT_OK with both ids.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
    }
}
