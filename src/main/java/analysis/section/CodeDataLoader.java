/*
 * Runs a background load for one stock code under the support-library loader lifecycle: each start
 * forces a fresh load, and both stopping and resetting cancel any load in flight.
 */
package analysis.section;

import android.content.Context;

import java.util.EnumMap;

import financials.EarningsStatement;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.CodeSplitter;
import androidx.loader.content.AsyncTaskLoader;

public final class CodeDataLoader extends AsyncTaskLoader {

    public final Code code;

    public CodeDataLoader(Context context, Code code) {
        super(context);
        this.code = code;
    }

    @Override
    public final void onReset() {
        this.cancelLoad();
    }

    @Override
    public final void onStartLoading() {
        // Clears the content-changed flag before forcing the load, so a change noted while stopped
        // does not trigger a second load later.
        this.takeContentChanged();
        this.forceLoad();
    }

    @Override
    public final void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        EnumMap codeMap = CodeSplitter.providersByCountry;
        for (PriceProvider entry : CodeSplitter.split(code)) {
            entry.getFinanceServer();
        }

        return null;
    }

    @Override
    public final void onCanceled(Object obj) {
        EarningsStatement cwResult = (EarningsStatement)obj;
    }

}
