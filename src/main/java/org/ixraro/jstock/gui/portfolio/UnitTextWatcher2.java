/*
 * Reacts to edits of the sell form's units field. It first caps the units at the value returned by
 * the fragment's getCurrentPrice. It then works out the base cost of those units from the buy
 * entries of the stock selected in the spinner, stores it in the fragment and refreshes the
 * fragment's values.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Editable;
import android.text.TextWatcher;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class UnitTextWatcher2 implements TextWatcher {
    public final SellPortfolioFragment2 fragment;

    public UnitTextWatcher2(SellPortfolioFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Unparsable text counts as 0.0, so it never triggers the cap.
        double enteredUnits = 0.0;
        try {
            enteredUnits = Double.parseDouble(editable.toString());
        } catch (NumberFormatException nfe) {
            // Unparsable input counts as 0.0.
        }
        final double maxUnits = fragment.getCurrentPrice();

        // The 0.00005 margin lets through a value that equals the cap at four decimal places.
        // Replacing the text fires this watcher again with the capped text, and that pass computes
        // the cost, so this pass returns.
        if (enteredUnits - maxUnits > 0.00005) {
            final String correctText = PortfolioUtils.formatUnits(maxUnits);
            editable.replace(0, editable.length(), correctText);

            GuiUtils.showLongToast(fragment.getActivity().getString(R.string.unit_cannot_greater_than_template, correctText));
            return;
        }

        double units = SellPortfolioFragment2.readAmount(fragment.unitEditText);
        units = Math.min(units, fragment.getCurrentPrice());
        double baseCost = 0.0;

        final boolean isFeeCalculationEnabled = JStockOptions.isFeeCalculationEnabled();

        // Consume the buy transactions in order until the sold units are covered.
        for (PortfolioEntry buy : (PortfolioRow) fragment.buyPortfolio.rowsByCode.get(((StockInfo) fragment.stockInfos.get(fragment.codeOrSymbolSpinner.getSelectedItemPosition())).code)) {
            if (units >= buy.transaction.units) {
                baseCost += isFeeCalculationEnabled ? (buy.netTotal) : (buy.transaction.amount);
                units -= buy.transaction.units;
                continue;
            }

            // A remainder of zero adds nothing before the loop stops.
            if (PortfolioUtils.isNonZero(units)) {
                if (isFeeCalculationEnabled) {
                    // Each fee is scaled by scaleByRatio using the remaining units and the lot's
                    // units, then added to units × price.
                    baseCost += SellPortfolioFragment2.scaleByRatio(buy.broker, units, buy.transaction.units) + units * buy.transaction.price + SellPortfolioFragment2.scaleByRatio(buy.clearingFee, units, buy.transaction.units) + SellPortfolioFragment2.scaleByRatio(buy.stampDuty, units, buy.transaction.units);
                } else {
                    baseCost += units * buy.transaction.price;
                }
            }
            break;
        }
        fragment.baseCost = baseCost;
        fragment.refreshValues();
    }
}
