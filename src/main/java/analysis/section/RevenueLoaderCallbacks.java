package analysis.section;

import android.os.Bundle;

import statement.RevenueStatement;

/**
 * Callbacks for loading the revenue statement. The result goes to the fragment's valuation-data
 * handler.
 */
public final class RevenueLoaderCallbacks implements j1.a_2.a_3 {

    public final AnalysisFragment fragment;

    public RevenueLoaderCallbacks(final AnalysisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void h(k1.b_2 loader, Object data) {
        // Any result that is not a RevenueStatement throws ClassCastException here.
        final RevenueStatement statement = (RevenueStatement) data;
        this.fragment.onValuationDataLoaded(statement);
    }

    @Override
    public final void q() {
    }

    @Override
    public final k1.b_2<RevenueStatement> y(int id, Bundle args) {
        // Ignores id and args. The loader always targets the fragment's current stock code.
        return new LogoLoader(this.fragment.M(), this.fragment.stockInfo.code);
    }
}
