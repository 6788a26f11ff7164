package app.earnings;

import android.os.Bundle;

import org.ixraro.jstock.engine.finance.Period;

/**
 * Loader callbacks for cash flow. The fragment's stockInfo must be set before the loader is
 * created, because its code is read then.
 */
public final class CashFlowCallbacks implements j1.a_2.a_3 {

    public final FinanceFragment fragment;
    public final Period period;

    public CashFlowCallbacks(FinanceFragment fragment, Period period) {
        this.fragment = fragment;
        this.period = period;
    }

    @Override
    public final k1.b_2<FinancePeriodData> y(int i, Bundle bundle) {
        final FinanceFragment fragment = this.fragment;
        return new CashFlowLoader(fragment.getContext(), fragment.stockInfo.code, period);
    }

    @Override
    public final void h(k1.b_2 loader, Object data) {
        final FinanceFragment fragment = this.fragment;
        // The data is null when no provider returned entries, including for any non-Quarterly
        // period.
        fragment.applyCashFlow((FinancePeriodData) data);
    }

    @Override
    public final void q() {

    }
}
