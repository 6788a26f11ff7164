/*
 * Orders portfolio entries by their stock symbol text, multiplied by direction. A direction of 1
 * keeps String order and -1 reverses it: "AAA" against "BBB" gives a negative result, which -1
 * turns positive.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.portfolio.PortfolioEntry;

public final class SignedNameComparator implements Comparator {
    public final int direction;

    public SignedNameComparator(int direction) {
        this.direction = direction;
    }

    @Override
    public int compare(Object object1, Object object2) {
        final PortfolioEntry portfolioEntry1 = (PortfolioEntry)object1;
        final PortfolioEntry portfolioEntry2 = (PortfolioEntry)object2;

        final int cmp = portfolioEntry1.transaction.stockInfo.symbol.toString().compareTo(portfolioEntry2.transaction.stockInfo.symbol.toString());
        return this.direction * cmp;
    }
}
