/*
 * Connects a LoaderManager to cash flow loading. It builds a CashFlowLoader for the fragment's
 * stock code and stored period, then passes the finished FinancePeriodData, which can be null, to
 * the fragment's applyCashFlow.
 */
package app.earnings;

import android.os.Bundle;

import org.ixraro.jstock.engine.finance.Period;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class CashFlowCallbacks implements LoaderManager.LoaderCallbacks {

    public final FinanceFragment fragment;
    public final Period period;

    public CashFlowCallbacks(FinanceFragment fragment, Period period) {
        this.fragment = fragment;
        this.period = period;
    }

    @Override
    public final Loader<FinancePeriodData> onCreateLoader(int i, Bundle bundle) {
        final FinanceFragment fragment = this.fragment;
        return new CashFlowLoader(fragment.getContext(), fragment.stockInfo.code, period);
    }

    /**
     * The result arrives as a plain Object and is cast here. LoaderManager calls this on the main
     * thread, so applyCashFlow can update views directly.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        final FinanceFragment fragment = this.fragment;
        fragment.applyCashFlow((FinancePeriodData) data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }
}
