/*
 * Loader callbacks that build a FundamentalLoader for the balance sheet of a
 * BalanceSheetFragment's stock over the fragment's chosen period, then pass the loaded
 * StatementData to the fragment's setStatement. The loader id and args are unused, so each new
 * loader reads the fragment's current fields.
 */
package app.income;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;

public final class BalanceSheetLoaderCallbacks
        implements LoaderManager.LoaderCallbacks<StatementData> {

    public final BalanceSheetFragment owner;

    public BalanceSheetLoaderCallbacks(BalanceSheetFragment owner) {
        this.owner = owner;
    }

    @Override
    public Loader<StatementData> onCreateLoader(int loaderId, Bundle args) {
        BalanceSheetFragment fragment = owner;
        String symbol = CountryUtils.toSymbolString(fragment.stockInfo.code);
        org.ixraro.jstock.engine.finance.Period period = fragment.period;
        return new FundamentalLoader(fragment.requireContext(), symbol, period, Type.BalanceSheet);
    }

    @Override
    public void onLoadFinished(Loader<StatementData> loader,
            StatementData statementData) {

        owner.setStatement(statementData);
    }

    /**
     * Reset does not notify the fragment, so nothing is cleared on its side.
     */
    @Override
    public void onLoaderReset(Loader<StatementData> loader) {}
}
