/*
 * Checks the sell form held by the activity's sell fragment, then splits the units to sell across
 * the fragment's selected buy entries in list order. It builds one sell PortfolioEntry for each
 * buy entry it draws from, carrying that entry's price, date and prorated buy fees, and spreads
 * the sell fees across the new entries. On success, the sell entries and the selected buy entries
 * are registered with JStockApplication, their ids go back in a RESULT_OK intent and the activity
 * finishes. On a failed check a toast is shown, the empty list skips the result, and the activity
 * stays open.
 */
package org.ixraro.jstock.gui.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import org.ixraro.jstock.portfolio.Transaction;

public final class SellConfirmClickListener implements View.OnClickListener {
    public final NewSellPortfolioFragmentActivity activity;

    public SellConfirmClickListener(NewSellPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final NewSellPortfolioFragmentActivity activity = this.activity;
        final SellPortfolioFragment2 sellFragment = activity.sellFragment;

        List<PortfolioEntry> newSellEntries;

        // Zero or negative units fail the check. The empty list set here makes the result block at
        // the end do nothing.
        if (SellPortfolioFragment2.readAmount(sellFragment.unitEditText) <= 0.0) {
            GuiUtils.showShortToast(R.string.unit_info_required);
            sellFragment.unitEditText.requestFocus();
            newSellEntries = Collections.emptyList();
        } else {
            // The price is only checked for non-blank text, since the text is trimmed first, so a
            // price of 0 still passes.
            if (sellFragment.priceEditText.getText().toString().trim().length() <= 0) {
                GuiUtils.showShortToast(R.string.price_info_required);
                sellFragment.priceEditText.requestFocus();
                newSellEntries = Collections.emptyList();
            } else {
                final List<PortfolioEntry> buyReferences = sellFragment.buyUnits;

                newSellEntries = new ArrayList<>();
                {
                    final SimpleDate date = sellFragment.selectedDate;
                    double totalUnits = SellPortfolioFragment2.readAmount(sellFragment.unitEditText);
                    final double sellUnitsTotal = Math.min(totalUnits, sellFragment.getCurrentPrice());
                    final double sellPrice = SellPortfolioFragment2.readAmount(sellFragment.priceEditText);

                    double brokerFee = SellPortfolioFragment2.readAmount(sellFragment.brokerEditText);
                    double stampDuty = SellPortfolioFragment2.readAmount(sellFragment.stampDutyEditText);
                    double clearingFee = SellPortfolioFragment2.readAmount(sellFragment.clearingEditText);

                    // These sums collect the sell fees given to every entry except the final one
                    // in the list, so the final entry can take whatever is left.
                    BigDecimal brokerSum = new BigDecimal(0);
                    BigDecimal stampSum = new BigDecimal(0);
                    BigDecimal clearingSum = new BigDecimal(0);

                    // Units still to be sold, spread over the selected buy entries in order.
                    BigDecimal unitsRemaining = new BigDecimal(sellUnitsTotal);

                    boolean finished = false;
                    int index = 0;
                    // index counts from 1, so it equals buyReferences.size() exactly on the final
                    // buy entry.
                    for (PortfolioEntry buyUnit : buyReferences) {
                        ++index;
                        if (finished == false) {
                            final double entrySellUnits;
                            // Example with buy entries of 100, 50 and 80 units and 120 to sell:
                            // the first entry is used whole, leaving 20. The second gets the
                            // partial 20 and sets finished, and the third iteration reaches the
                            // break below.
                            if (unitsRemaining.doubleValue() >= buyUnit.transaction.units) {
                                entrySellUnits = buyUnit.transaction.units;
                                unitsRemaining = unitsRemaining.subtract(new BigDecimal(buyUnit.transaction.units));
                            } else {
                                final double lastUnits = unitsRemaining.doubleValue();
                                // Stop once nothing is left to sell.
                                if (!PortfolioUtils.isNonZero(lastUnits)) {
                                    break;
                                }
                                entrySellUnits = lastUnits;
                                unitsRemaining = BigDecimal.ZERO;
                                finished = true;
                            }

                            // Each sell transaction uses the buy entry's stock and the date picked
                            // in the fragment, not the buy date.
                            final Transaction.TransactionBuilder transactionBuilder = new Transaction.TransactionBuilder(buyUnit.transaction.stockInfo, date);

                            // The buy fees are taken from the buy entry as the sold share,
                            // entrySellUnits out of the entry's units.
                            final double broker = SellPortfolioFragment2.scaleByRatio(buyUnit.broker, entrySellUnits, buyUnit.transaction.units);
                            final double stamp = SellPortfolioFragment2.scaleByRatio(buyUnit.stampDuty, entrySellUnits, buyUnit.transaction.units);
                            final double clearing = SellPortfolioFragment2.scaleByRatio(buyUnit.clearingFee, entrySellUnits, buyUnit.transaction.units);

                            transactionBuilder.type = Transaction.TransactionType.Sell;
                            transactionBuilder.units = entrySellUnits;
                            transactionBuilder.price = sellPrice;
                            // Purchase price and reference date tie this sell back to the buy
                            // entry it consumes.
                            transactionBuilder.purchasePrice = buyUnit.transaction.price;
                            transactionBuilder.referenceDate = buyUnit.transaction.date;
                            transactionBuilder.purchaseBroker = broker;
                            transactionBuilder.purchaseStampDuty = stamp;
                            transactionBuilder.purchaseClearingFee = clearing;

                            final Transaction newSellEntry = new Transaction(transactionBuilder);

                            final double entryBrokerFee;
                            final double entryStampDuty;
                            final double entryClearingFee;

                            // Only the final buy entry in the list gets the remainder, floored at
                            // zero. Example: a broker fee of 10 with 6 and 3 already given out
                            // leaves 1, while sums over 10 give 0. If the loop stops early, no
                            // entry takes this branch.
                            if (index == buyReferences.size()) {
                                entryBrokerFee = new BigDecimal(brokerFee).subtract(brokerSum).max(BigDecimal.ZERO).doubleValue();
                                entryStampDuty = new BigDecimal(stampDuty).subtract(stampSum).max(BigDecimal.ZERO).doubleValue();
                                entryClearingFee = new BigDecimal(clearingFee).subtract(clearingSum).max(BigDecimal.ZERO).doubleValue();
                            } else {
                                // Every other entry gets its share of each sell fee,
                                // entrySellUnits out of sellUnitsTotal. That share is then added
                                // to the running sums.
                                entryBrokerFee = new BigDecimal(SellPortfolioFragment2.scaleByRatio(brokerFee, entrySellUnits, sellUnitsTotal)).doubleValue();
                                entryStampDuty = new BigDecimal(SellPortfolioFragment2.scaleByRatio(stampDuty, entrySellUnits, sellUnitsTotal)).doubleValue();
                                entryClearingFee = new BigDecimal(SellPortfolioFragment2.scaleByRatio(clearingFee, entrySellUnits, sellUnitsTotal)).doubleValue();

                                brokerSum = brokerSum.add(new BigDecimal(entryBrokerFee));
                                stampSum = stampSum.add(new BigDecimal(entryStampDuty));
                                clearingSum = clearingSum.add(new BigDecimal(entryClearingFee));
                            }

                            final PortfolioEntry newEntry = new PortfolioEntry(newSellEntry, entryBrokerFee, entryStampDuty, entryClearingFee);
                            newSellEntries.add(newEntry);
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // This is the same list the loop walked. It is handed back whole, including any entries
        // the loop never reached.
        final List<PortfolioEntry> selectedBuyEntries = sellFragment.buyUnits;

        // There is no sense to sell nothing.
        if (newSellEntries.isEmpty() == false) {
            // Each list is registered with the application object and stored under a long id. Only
            // the ids travel in the intent extras.
            long newSellTransactionId = JStockApplication.instance.addObject(newSellEntries);
            long selectedBuyEntriesId = JStockApplication.instance.addObject(selectedBuyEntries);
            final Intent result = new Intent();
            result.putExtra("INTENT_EXTRA_NEW_SELL_TRANSACTIONS_ID", newSellTransactionId);
            result.putExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTIONS_ID", selectedBuyEntriesId);
            // setResult is called before finish so that the result is delivered to the calling
            // activity.
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
        }
    }
}
