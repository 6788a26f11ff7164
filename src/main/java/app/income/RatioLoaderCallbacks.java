/*
 * Loader callbacks that fetch the balance sheet for the single fiscal period selected in a
 * BalanceSheetFragment and pass the result to its showPeriodData. The loader id and args are
 * ignored. The symbol comes from the fragment's stockInfo.code.
 */
package app.income;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import serialized.FinancialStatement;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;

public final class RatioLoaderCallbacks
        implements LoaderManager.LoaderCallbacks<FinancialStatement> {

    public final BalanceSheetFragment owner;

    public RatioLoaderCallbacks(BalanceSheetFragment owner) {
        this.owner = owner;
    }

    @Override
    public Loader<FinancialStatement> onCreateLoader(int loaderId, Bundle args) {
        BalanceSheetFragment fragment = owner;
        String symbol = CountryUtils.toSymbolString(fragment.stockInfo.code);
        // Fiscal period is "<year> <period>"
        String[] periodSplit = fragment.fiscalPeriod.split(" ");
        int year = Integer.parseInt(periodSplit[0]);
        String quarter = periodSplit[1];
        return new StatementLoader(fragment.requireContext(), symbol, Type.BalanceSheet, year, quarter);
    }

    @Override
    public void onLoadFinished(Loader<FinancialStatement> loader,
            FinancialStatement result) {

        FinancialStatement data = result;
        owner.showPeriodData(data);
    }

    /**
     * Reset does not notify the fragment.
     */
    @Override
    public void onLoaderReset(Loader<FinancialStatement> loader) {}
}
