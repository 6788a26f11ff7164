package org.ixraro.jstock.portfolio;

/**
 * Number texts of the brokerage screens, on the portfolio's own formats (PortfolioUtils).
 */
public final class DividendFormatter {
    private DividendFormatter() {
    }

    /** Grouped, with the decimal place's digits; '+' on positives when signed. */
    public static String format(DecimalPlace decimalPlace, double value, boolean signed) {
        return PortfolioUtils.formatNumber(decimalPlace, value, signed);
    }

    public static String formatAmount(DecimalPlace decimalPlace, double value, boolean signed) {
        return PortfolioUtils.formatAmount(decimalPlace, value, signed);
    }

    /** Share counts with up to four decimals and no trailing zeros. */
    public static String formatShares(double shares) {
        return PortfolioUtils.formatUnits(shares);
    }
}
