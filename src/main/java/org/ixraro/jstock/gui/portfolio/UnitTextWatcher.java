/*
 * Checks the entered units against the units held and then computes the cost basis of selling that
 * many units. The buy entries are used in list order, in the same way the batch sell splits a
 * sale. The result goes into the form's costBasis before the profit display is updated.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class UnitTextWatcher implements TextWatcher {

    public final NewSellPortfolioFragment form;

    public UnitTextWatcher(NewSellPortfolioFragment form) {
        this.form = form;
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty or unparsable text counts as 0 units.
        double editTextValue = 0.0;
        try {
            editTextValue = Double.parseDouble(editable.toString());
        } catch (NumberFormatException ignored) {
        }

        // The 5e-05 tolerance lets tiny overshoots pass: with 100 held, 100.00004 is accepted
        // while 100.0001 is replaced by 100.
        if (editTextValue - form.totalUnits > 5e-05) {
            final String newValue = PortfolioUtils.formatUnits(form.totalUnits);
            // Replacing the text runs this watcher again with the capped value, which passes the
            // check and computes the cost basis, so this pass returns.
            editable.replace(0, editable.length(), newValue);

            GuiUtils.showLongToast(
                form.getActivity().getString(
                    R.string.unit_cannot_greater_than_template,
                    newValue
                )
            );
            return;
        }

        // The unit field is read again and capped at totalUnits, so the loop never needs more
        // units than the buys hold.
        double remainingAmount = Math.min(
            NewSellPortfolioFragment.getEditTextValue(form.unitEditText),
            form.totalUnits
        );

        double costBasis = 0.0;
        final boolean includeFees = JStockOptions.isFeeCalculationEnabled();

        // Example with fees off: buys of 100 units at 2.0 and 100 at 3.0 with 150 entered add the
        // first buy's amount, then 50 × 3.0 = 150 for the part of the second.
        for (PortfolioEntry pe : form.buyTransactions) {
            if (remainingAmount >= pe.getTransaction().units) {
                // Cost basis includes fees in case of fee calculation enabled, otherwise cost only.
                costBasis += includeFees ? pe.netTotal : pe.getTransaction().amount;
                remainingAmount -= pe.getTransaction().units;
            } else {
                // A remainder of zero adds nothing, and the loop still stops at the first buy it
                // cannot take in full.
                if (PortfolioUtils.isNonZero(remainingAmount)) {
                    if (includeFees) {
                        costBasis += remainingAmount * pe.getTransaction().price +
                                NewSellPortfolioFragment.scaleByRatio(pe.broker, remainingAmount, pe.getTransaction().units) +
                                NewSellPortfolioFragment.scaleByRatio(pe.stampDuty, remainingAmount, pe.getTransaction().units) +
                                NewSellPortfolioFragment.scaleByRatio(pe.clearingFee, remainingAmount, pe.getTransaction().units);

                    } else {
                        costBasis += remainingAmount * pe.getTransaction().price;
                    }
                }

                break;
            }
        }

        form.costBasis = costBasis;
        form.updateProfitDisplay();
    }
}
