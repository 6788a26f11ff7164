/*
 * Handles loader id 1 for CashFlowFragment: it creates a FundamentalLoader for the stock's symbol,
 * the fragment's Period and the CashFlow type. The StatementData it delivers goes to setStatement,
 * which shows the error view for null or empty results.
 */
package app.income;

import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class CashFlowStatementLoaderCallbacks implements LoaderManager.LoaderCallbacks<StatementData> {

    public final CashFlowFragment owner;

    public CashFlowStatementLoaderCallbacks(CashFlowFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Loader<StatementData> onCreateLoader(int i, Bundle bundle) {
        CashFlowFragment fragment = owner;
        String symbol = CountryUtils.toSymbol(fragment.stockInfo.code);
        return new FundamentalLoader(fragment.requireContext(), symbol, fragment.period, Type.CashFlow);
    }

    @Override
    public final void onLoadFinished(Loader<StatementData> loader, StatementData statement) {
        owner.setStatement(statement);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
