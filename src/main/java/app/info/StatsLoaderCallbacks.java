package app.info;

import android.os.Bundle;

import analysis.section.StockDataLoader;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;

public final class StatsLoaderCallbacks implements j1.a_2.a_3 {
    public final InfoFragment fragment;

    public StatsLoaderCallbacks(InfoFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final k1.b_2<QuoteResponse> y(int i, Bundle bundle) {
        String code = CountryUtils.toQuoteCode(fragment.stockInfo.code);
        return new StockDataLoader(fragment.M(), code);
    }

    @Override
    public final void h(k1.b_2 loader, Object data) {
        fragment.onStatsLoaded((QuoteResponse) data);
    }

    @Override
    public final void q() {

    }
}
