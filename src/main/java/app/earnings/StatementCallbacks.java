/*
 * Connects a LoaderManager to income statement loading. An IncomeStatementLoader is created for
 * the fragment's stock code and stored period, and its PeriodItems result goes to the fragment's
 * applyIncomeStatement once loading finishes.
 */
package app.earnings;

import android.os.Bundle;

import org.ixraro.jstock.engine.finance.Period;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;

public final class StatementCallbacks implements LoaderManager.LoaderCallbacks {

    public final FinanceFragment fragment;
    public final Period period;

    public StatementCallbacks(FinanceFragment fragment, Period period) {
        this.fragment = fragment;
        this.period = period;
    }

    @Override
    public final Loader<PeriodItems> onCreateLoader(int i, Bundle bundle) {
        final FinanceFragment fragment = this.fragment;
        return new IncomeStatementLoader(fragment.getContext(), fragment.stockInfo.code, period);
    }

    /**
     * LoaderManager calls this on the main thread, so applyIncomeStatement can touch views. The
     * raw Object must be a PeriodItems, or the cast throws.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        final FinanceFragment fragment = this.fragment;
        fragment.applyIncomeStatement((PeriodItems) data);
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }
}
