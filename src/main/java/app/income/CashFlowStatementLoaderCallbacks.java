package app.income;

import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.finance.Type;

/**
 * Loads the whole cash-flow statement for the fragment's Period. The result, null included, goes
 * to setStatement, which shows the retry view if it is unusable.
 */
public final class CashFlowStatementLoaderCallbacks implements j1.a_2.a_3<StatementData> {

    public final CashFlowFragment owner;

    public CashFlowStatementLoaderCallbacks(CashFlowFragment owner) {
        this.owner = owner;
    }

    @Override
    public final k1.b_2<StatementData> y(int i, Bundle bundle) {
        CashFlowFragment fragment = owner;
        String symbol = CountryUtils.toSymbol(fragment.stockInfo.code);
        return new FundamentalLoader(fragment.M(), symbol, fragment.period, Type.CashFlow);
    }

    @Override
    public final void h(k1.b_2<StatementData> loader, StatementData statement) {
        owner.setStatement(statement);
    }

    @Override
    public final void q() {
    }
}
