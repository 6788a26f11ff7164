/*
 * Connects a LoaderManager to earning history loading. It creates an EarningHistoryLoader for the
 * fragment's stock code and stored period, then passes the loaded list, cast from the generic
 * result, to the fragment's applyEarningHistories.
 */
package app.earnings;

import android.os.Bundle;

import java.util.List;

import quote.EarningHistory;
import org.ixraro.jstock.engine.finance.Period;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class EarningHistoryCallbacks implements LoaderManager.LoaderCallbacks {

    public final FinanceFragment fragment;
    public final Period period;

    public EarningHistoryCallbacks(FinanceFragment fragment, Period period) {
        this.fragment = fragment;
        this.period = period;
    }

    @Override
    public final Loader<List<EarningHistory>> onCreateLoader(int i, Bundle bundle) {
        final FinanceFragment fragment = this.fragment;
        return new EarningHistoryLoader(fragment.getContext(), fragment.stockInfo.code, period);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        final FinanceFragment fragment = this.fragment;
        fragment.applyEarningHistories((List<EarningHistory>) data);
    }

    /**
     * Nothing needs releasing on reset, because these callbacks keep only the fragment and the
     * period, never the loaded data.
     */
    @Override
    public final void onLoaderReset(Loader loader) {

    }
}
