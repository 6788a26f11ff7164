/*
 * Orders dividends by the text of their stock code, case-sensitive. The result is multiplied by
 * order, so 1 keeps ascending, -1 reverses and 0 makes every pair equal.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.Dividend;

public final class DividendCodeComparator implements Comparator {
    public final int order;

    public DividendCodeComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        final Dividend predic0 = (Dividend)lhs;
        final Dividend predic1 = (Dividend)rhs;
        return predic0.stockInfo.code.toString().compareTo(predic1.stockInfo.code.toString()) * order;
    }
};
