/*
 * Holds the dated rows of one statement period together with its Period; CashFlowAdapter plots
 * entries in list order, one chart point per row.
 */
package app.earnings;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.finance.Period;

import quote.DatedRange;

public final class FinancePeriodData {

    public final List<DatedRange> entries;
    public final Period period;

    public FinancePeriodData(ArrayList<DatedRange> entries, Period period) {
        this.entries = entries;
        this.period = period;
    }
}
