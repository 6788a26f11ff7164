/*
 * Loader callbacks for quote stats: the stock code is turned into a quote code, fetched by a
 * StockDataLoader, and the QuoteResponse goes to InfoFragment.onStatsLoaded, where a null result
 * marks the stats section failed. InfoFragment runs it under loader id 1002.
 */
package app.info;

import android.os.Bundle;

import analysis.section.StockDataLoader;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class StatsLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    public final InfoFragment fragment;

    public StatsLoaderCallbacks(InfoFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final Loader<QuoteResponse> onCreateLoader(int i, Bundle bundle) {
        String code = CountryUtils.toQuoteCode(fragment.stockInfo.code);
        return new StockDataLoader(fragment.requireContext(), code);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        fragment.onStatsLoaded((QuoteResponse) data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }
}
