package analysis.section;

import android.os.Bundle;

import statement.EarningsStatement;

/**
 * Callbacks for loading the earnings statement. The result goes to the fragment's health-data
 * handler.
 */
public final class StatementLoaderCallbacks implements j1.a_2.a_3 {

    public final AnalysisFragment fragment;

    public StatementLoaderCallbacks(final AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void h(k1.b_2 loader, Object data) {
        // Any result that is not an EarningsStatement throws ClassCastException here.
        final EarningsStatement statement = (EarningsStatement) data;
        this.fragment.onHealthDataLoaded(statement);
    }

    @Override
    public final void q() {
    }

    @Override
    public final k1.b_2<EarningsStatement> y(int id, Bundle args) {
        // Ignores id and args. The loader always targets the fragment's current stock code.
        return new BalanceSheetLoader(this.fragment.M(), this.fragment.stockInfo.code);
    }
}
