/*
 * Holds the dated balance-sheet values a loader fetched together with the period they cover, and
 * the list is stored as passed in.
 */
package app.earnings;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.finance.Period;

import quote.DatedValue;

public final class BalanceSheetResult {
    public final List<DatedValue> infos;
    public final Period period;

    public BalanceSheetResult(ArrayList infos, final Period period) {
        this.infos = infos;
        this.period = period;
    }
}
