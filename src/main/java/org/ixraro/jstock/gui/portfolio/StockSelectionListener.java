/*
 * Spinner listener that switches the sell form to the chosen stock. It records the position as the
 * fragment's selected index, shows the stock's other identifier, reloads the fragment's held units
 * from the buy portfolio and prefills the unit field with the full held quantity.
 */
package org.ixraro.jstock.gui.portfolio;

import android.view.View;
import android.widget.AdapterView;

import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class StockSelectionListener implements AdapterView.OnItemSelectedListener {
    public final SellPortfolioFragment2 fragment;

    public StockSelectionListener(SellPortfolioFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        final SellPortfolioFragment2 fragment = this.fragment;

        fragment.selectedStockIndex = position;

        final StockInfo info = (StockInfo)fragment.stockInfos.get(position);

        if (fragment.showStockCode) {
            fragment.codeOrSymbolTextView.setText(info.symbol.toString());
        } else {
            fragment.codeOrSymbolTextView.setText(info.code.toString());
        }

        // The code must be a key in rowsByCode; a missing row makes addAll throw.
        final PortfolioRow row = (PortfolioRow)fragment.buyPortfolio.rowsByCode.get(info.code);
        fragment.buyUnits.clear();
        fragment.buyUnits.addAll(row);

        final String unitString = PortfolioUtils.formatUnits(row.getQuantity());
        fragment.unitEditText.setText(unitString);
        // Posted so the cursor moves after setText and the text watchers it fires have finished.
        fragment.unitEditText.post(new Runnable() {
            @Override
            public final void run() {
                GuiUtils.moveCursorToEnd(fragment.unitEditText);
            }
        });
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
