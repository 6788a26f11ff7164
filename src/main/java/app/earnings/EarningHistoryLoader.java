package app.earnings;

import android.content.Context;

import java.util.List;

import quote.EarningHistory;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.PriceProvider;
import org.ixraro.jstock.engine.finance.Period;

/**
 * Loader for the earning histories of one code. The period argument is not kept, so only the code
 * affects what is loaded.
 */
public final class EarningHistoryLoader extends k1.a_2 {

    public final Code code;

    public EarningHistoryLoader(Context context, Code code, Period period) {
        super(context);
        this.code = code;
    }

    /**
     * The result is null, so callers must accept a null list.
     */
    private List<EarningHistory> load() {
        final List<PriceProvider> priceProviders = (List<PriceProvider>) CodeSplitter.getPriceProviders(code);
        for (PriceProvider priceProvider : priceProviders) {
            priceProvider.getFinanceServer();
        }
        return null;
    }


    @Override
    public final void d() {
        a();
    }

    @Override
    public final void e() {
        g();
        c();
    }

    @Override
    public final void f() {
        a();
    }

    @Override
    public final Object i() {
        return load();
    }

    @Override
    public final void j(Object result) {

    }
}
