/*
 * Loader callbacks that fetch the balance sheet for the owning fragment's selected fiscal period
 * and hand the result back to that fragment to show. The fragment's stock code and fiscal period
 * are read when the loader is created.
 */
package app.income;

import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;
import serialized.FinancialStatement;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class BalanceSheetPeriodLoaderCallbacks implements LoaderManager.LoaderCallbacks<FinancialStatement> {

    public final BalanceSheetFragment owner;

    public BalanceSheetPeriodLoaderCallbacks(BalanceSheetFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Loader<FinancialStatement> onCreateLoader(int i, Bundle bundle) {
        BalanceSheetFragment fragment = owner;
        String symbol = CountryUtils.toSymbol(fragment.stockInfo.code);
        // The fiscal period is split on a space into year and quarter. For example, "2023 Q2"
        // gives year 2023 and quarter "Q2". A text with no space, or with a year that is not a
        // number, throws here.
        String[] parts = fragment.fiscalPeriod.split(" ");
        int year = Integer.parseInt(parts[0]);
        String quarter = parts[1];
        return new StatementLoader(fragment.requireContext(), symbol, Type.BalanceSheet, year, quarter);
    }

    @Override
    public final void onLoadFinished(Loader<FinancialStatement> loader, FinancialStatement periodData) {
        // The loader framework can deliver a result more than once, so the fragment may redraw
        // repeatedly.
        owner.showPeriodData(periodData);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
