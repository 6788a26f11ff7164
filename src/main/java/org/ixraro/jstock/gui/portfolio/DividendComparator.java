package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.DividendArray;

/**
 * Orders dividends first by the total of their section, then by their own amount. The sign of
 * order sets the direction: a negative order reverses both keys.
 */
public final class DividendComparator implements Comparator {

    public final DividendSectionedAdapter adapter;
    public final int order;

    public DividendComparator(DividendSectionedAdapter adapter, int order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        final Dividend dividend1 = (Dividend)object1;
        final Dividend dividend2 = (Dividend)object2;

        final DividendSectionedAdapter adapter = this.adapter;
        // Throws NullPointerException at this point if adapter is null.
        adapter.getClass();
        final boolean isSectionModeStock = DividendSectionedAdapter.getSectionMode() == DividendSectionedAdapter.SectionMode.Stock;

        final DividendArray dividends = adapter.dividendArray;

        int cmp;
        if (isSectionModeStock) {
            // Each dividend's stock code must be a key in codeToTotal. A missing key unboxes null
            // and throws.
            cmp = Double.compare((Double)dividends.codeToTotal.get(dividend1.stockInfo.code), (Double)dividends.codeToTotal.get(dividend2.stockInfo.code));
            if (cmp != 0) return cmp * order;
        } else {
            // Each dividend's year must be a key in yearToTotal, or unboxing null throws.
            cmp = Double.compare((Double)dividends.yearToTotal.get(dividend1.date.getYear()), (Double)dividends.yearToTotal.get(dividend2.date.getYear()));
            if (cmp != 0) return cmp * order;
        }
        // If values are identical
        return Double.compare(dividend1.amount, dividend2.amount) * order;
    }
}
