package org.ixraro.jstock.watchlist;

import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioUtils;

/**
 * Price texts: two to four decimals, grouped; a change carries '+' when positive.
 */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(double price) {
        return PortfolioUtils.formatPrice(DecimalPlace.Four, price, false);
    }

    public static String formatChange(double change) {
        return PortfolioUtils.formatPrice(DecimalPlace.Four, change, true);
    }
}
