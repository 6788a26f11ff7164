/*
 * Background loader for a stock's earning histories, driven by EarningHistoryCallbacks.
 * loadInBackground delegates to load, which walks the price providers that CodeSplitter reports
 * for the stored code. Each start clears the content-changed flag and forces a new load. Stopping
 * or resetting cancels the task in flight, and onCanceled ignores its result.
 */
package app.earnings;

import android.content.Context;

import java.util.List;

import quote.EarningHistory;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.finance.Period;
import androidx.loader.content.AsyncTaskLoader;

public final class EarningHistoryLoader extends AsyncTaskLoader {

    public final Code code;

    public EarningHistoryLoader(Context context, Code code, Period period) {
        super(context);
        this.code = code;
    }

    private List<EarningHistory> load() {
        final List<PriceProvider> priceProviders = (List<PriceProvider>) CodeSplitter.getPriceProviders(code);
        for (PriceProvider priceProvider : priceProviders) {
            priceProvider.getFinanceServer();
        }
        return null;
    }


    @Override
    public final void onReset() {
        cancelLoad();
    }

    @Override
    public final void onStartLoading() {
        takeContentChanged();
        forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        return load();
    }

    @Override
    public final void onCanceled(Object result) {

    }
}
