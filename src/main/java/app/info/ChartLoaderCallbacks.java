package app.info;

import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;

public final class ChartLoaderCallbacks implements j1.a_2.a_3 {
    public final InfoFragment fragment;

    public ChartLoaderCallbacks(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final k1.b_2<IexStatsLoader.IntradayChartResult> y(int i, Bundle bundle) {
        String code = CountryUtils.normalizeCode(fragment.stockInfo.code.toString());
        return new IexStatsLoader(fragment.M(), code);
    }

    @Override
    public final void h(k1.b_2 loader, Object data) {
        IexStatsLoader.IntradayChartResult result = (IexStatsLoader.IntradayChartResult) data;
        fragment.onDetailLoaded(result);
    }

    @Override
    public final void q() {}
}
