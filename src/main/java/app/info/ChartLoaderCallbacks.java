/*
 * Loader callbacks that build an IexStatsLoader for the fragment's stock and pass each finished
 * IexStats result to InfoFragment.onDetailLoaded. The code is normalized through CountryUtils
 * before the loader gets it.
 */
package app.info;

import android.os.Bundle;

import org.ixraro.jstock.engine.CountryUtils;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class ChartLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    public final InfoFragment fragment;

    public ChartLoaderCallbacks(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Loader<IexStatsLoader.IexStats> onCreateLoader(int i, Bundle bundle) {
        String code = CountryUtils.normalizeCode(fragment.stockInfo.code.toString());
        return new IexStatsLoader(fragment.requireContext(), code);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        IexStatsLoader.IexStats result = (IexStatsLoader.IexStats) data;
        fragment.onDetailLoaded(result);
    }

    /**
     * Nothing is kept from the result, so a reset has nothing to clear.
     */
    @Override
    public final void onLoaderReset(Loader loader) {}
}
