/*
 * Turns the batch sell form into a list of sell entries, one per buy entry consumed, and returns
 * them to the calling activity. The units to sell are taken from the buy entries in list order
 * until they run out. Each sell carries its share of that buy's purchase fees and a share of the
 * entered sell fees. The sell and buy lists are handed back as ids from the application's object
 * store, then the activity closes with a toast.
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

public final class BatchSellClickListener implements View.OnClickListener {

    public final BatchSellPortfolioFragmentActivity activity;

    public BatchSellClickListener(BatchSellPortfolioFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final NewSellPortfolioFragment fragment = activity.fragment;

        final List<PortfolioEntry> sells;

        // A failed check leaves sells empty, so the early return below skips setting any result
        // and the activity stays open.
        if (NewSellPortfolioFragment.getEditTextValue(fragment.unitEditText) <= 0) {
            GuiUtils.showShortToast(R.string.unit_info_required);
            fragment.unitEditText.requestFocus();
            sells = Collections.emptyList();
        } else {
            if (fragment.priceEditText.getText().toString().trim().length() <= 0) {
                GuiUtils.showShortToast(R.string.price_info_required);
                fragment.priceEditText.requestFocus();
                sells = Collections.emptyList();
            } else {
                final List<PortfolioEntry> sells0 = new ArrayList<>();
                // True once a buy entry has been only partially sold.
                boolean batched = false;
                int index = 0;

                final SimpleDate date = fragment.selectedDate;
                // Selling more than is held is capped at totalUnits; with a total of 0 the first
                // buy breaks the loop and no sell is made.
                double unit = Math.min(NewSellPortfolioFragment.getEditTextValue(fragment.unitEditText), fragment.totalUnits);
                final double price = NewSellPortfolioFragment.getEditTextValue(fragment.priceEditText);
                final double brokerage = NewSellPortfolioFragment.getEditTextValue(fragment.brokerEditText);
                final double stampDuty = NewSellPortfolioFragment.getEditTextValue(fragment.stampDutyEditText);
                final double clearingFee = NewSellPortfolioFragment.getEditTextValue(fragment.clearingEditText);

                // The remainder is kept as a BigDecimal so the subtraction of each buy's units
                // loses no precision across many entries.
                BigDecimal remainingBigDecimal = new BigDecimal(unit);
                BigDecimal a1 = new BigDecimal(0);
                BigDecimal b1 = new BigDecimal(0);
                BigDecimal c1 = new BigDecimal(0);

                // Example: 150 units against buys of 100 and 100 gives a sell of 100 (50 remain),
                // then a sell of 50 that sets batched; any later buys are skipped but still
                // counted by index.
                for (PortfolioEntry pe : fragment.buyTransactions) {
                    if (!batched) {
                        double ua = remainingBigDecimal.doubleValue();
                        if (ua >= pe.getTransaction().units) {
                            BigDecimal b0 = new BigDecimal(pe.getTransaction().units);
                            // With BigDecimal, we could minus instead of plus, so that no precision
                            // lost.
                            remainingBigDecimal = remainingBigDecimal.subtract(b0);
                            ua = pe.getTransaction().units;
                        } else {
                            ua = remainingBigDecimal.doubleValue();
                            // Set remainingBigDecimal here so that it suffers no precision loss next
                            // round.
                            remainingBigDecimal = BigDecimal.ZERO;
                            // A remainder of zero means the previous buys used up the sale
                            // exactly, so the loop stops without adding an empty sell.
                            if (PortfolioUtils.isNonZero(ua)) {
                                batched = true;
                            } else {
                                break;
                            }
                        }

                        // Purchase fees of this buy are passed to scaleByRatio with ua and the
                        // buy's full units, so each sell carries the part of the buy's fees for
                        // the units it takes.
                        final double a0 = NewSellPortfolioFragment.scaleByRatio(
                                pe.broker,
                                ua,
                                pe.getTransaction().units
                        );
                        final double b0 = NewSellPortfolioFragment.scaleByRatio(
                                pe.stampDuty,
                                ua,
                                pe.getTransaction().units
                        );
                        final double c0 = NewSellPortfolioFragment.scaleByRatio(
                                pe.clearingFee,
                                ua,
                                pe.getTransaction().units
                        );

                        final Transaction.TransactionBuilder builder =
                                new Transaction.TransactionBuilder(pe.getTransaction().stockInfo, date);
                        builder.type = Transaction.TransactionType.Sell;
                        builder.units = ua;
                        builder.price = price;
                        // The sell keeps the buy's price and date as purchase price and reference
                        // date, which ties each sell back to the buy it came from.
                        builder.purchasePrice = pe.getTransaction().price;
                        builder.purchaseBroker = a0;
                        builder.purchaseStampDuty = b0;
                        builder.purchaseClearingFee = c0;
                        builder.referenceDate = pe.getTransaction().date;
                        final Transaction transaction = new Transaction(builder);

                        double a0a;
                        double b0b;
                        double c0c;

                        // Every buy but the one at the last list index gets scaleByRatio of the
                        // entered sell fees against ua and the total unit; the amounts are summed
                        // in a1, b1 and c1.
                        if (index + 1 != fragment.buyTransactions.size()) {
                            a0a = NewSellPortfolioFragment.scaleByRatio(
                                    brokerage, ua, unit
                            );
                            b0b = NewSellPortfolioFragment.scaleByRatio(
                                    stampDuty, ua, unit
                            );
                            c0c = NewSellPortfolioFragment.scaleByRatio(
                                    clearingFee, ua, unit
                            );

                            a1 = a1.add(new BigDecimal(a0a));
                            b1 = b1.add(new BigDecimal(b0b));
                            c1 = c1.add(new BigDecimal(c0c));
                        } else {
                            // The buy at the last index takes what is left of each entered fee
                            // after the earlier shares, floored at zero, so rounding in those
                            // shares does not push the total past the entered fee. This branch
                            // runs only when the sale reaches the last buy.
                            a0a = new BigDecimal(brokerage)
                                    .subtract(a1)
                                    .max(BigDecimal.ZERO)
                                    .doubleValue();

                            b0b = new BigDecimal(stampDuty)
                                    .subtract(b1)
                                    .max(BigDecimal.ZERO)
                                    .doubleValue();

                            c0c = new BigDecimal(clearingFee)
                                    .subtract(c1)
                                    .max(BigDecimal.ZERO)
                                    .doubleValue();
                        }

                        final PortfolioEntry pe0 = new PortfolioEntry(transaction, a0a, b0b, c0c);

                        // Each sell copies the comment of the buy it came from.
                        pe0.comment = pe.comment;

                        sells0.add(pe0);
                    }

                    index++;
                }

                sells = sells0;
            }
        }

        final BatchSellPortfolioFragmentActivity a = activity;
        final List<PortfolioEntry> buys = a.fragment.buyTransactions;

        if (sells.isEmpty()) {
            return;
        }

        // Both lists go into the application's object store, and only their ids are put in the
        // intent, so the caller looks them up by id.
        final long sellsId = JStockApplication.instance.addObject(sells);
        final long selectedId = JStockApplication.instance.addObject(buys);
        final Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_NEW_SELL_TRANSACTIONS_ID", sellsId);
        intent.putExtra("INTENT_EXTRA_SELECTED_BUY_TRANSACTIONS_ID", selectedId);
        a.setResult(Activity.RESULT_OK, intent);

        // The sold units are summed again from the sells, which can be fewer than the entered
        // units because of the cap above.
        double unit = 0.0;

        for (PortfolioEntry i : sells) {
            unit += i.getTransaction().units;
        }

        final String message;

        // More than one unit picks the plural template, and one unit or less picks the singular
        // one; the symbol comes from the first sell.
        if (unit > 1.0) {
            message = a.getString(R.string.sells_template, PortfolioUtils.formatUnits(unit), sells.get(0).getTransaction().stockInfo.symbol.toString());
        } else {
            message = a.getString(R.string.sell_template, PortfolioUtils.formatUnits(unit), sells.get(0).getTransaction().stockInfo.symbol.toString());
        }

        GuiUtils.showLongToast(message);
        a.finish();
        // The transition is set right after finish so that the closing animation slides in from
        // the left.
        a.overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_fast);
    }
}
