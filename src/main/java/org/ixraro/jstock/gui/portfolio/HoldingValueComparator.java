/*
 * Orders PortfolioRow holdings by purchase value converted into the local currency of the
 * adapter's country. Each row's stock code is taken from its first entry and used, together with
 * the portfolio's real-time info, to look up an exchange rate. Net purchase value is used when fee
 * calculation is enabled, and gross purchase value otherwise.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class HoldingValueComparator implements Comparator {
    public final SellPortfolioAdapter presenter;
    /**
     * This value multiplies the comparison result: 1 keeps ascending order and -1 reverses it.
     */
    public final int sortOrder;

    public HoldingValueComparator(SellPortfolioAdapter presenter, int sortOrder) {
        this.presenter = presenter;
        this.sortOrder = sortOrder;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final PortfolioRow holdingLHS = (PortfolioRow) o1;
        final PortfolioRow holdingRHS = (PortfolioRow) o2;

        // Each row must hold at least one entry, because only its first entry supplies the code.
        final Code codeLHS = ((PortfolioEntry) holdingLHS.get(0)).transaction.stockInfo.code;
        final Code codeRHS = ((PortfolioEntry) holdingRHS.get(0)).transaction.stockInfo.code;

        final ExchangeRate nativeCurrencyToLocalCurrencyExchangeRateLHS = PortfolioUtils.getExchangeRate(presenter.portfolio.realTimeInfo, PortfolioUtils.getLocalCurrency(presenter.country), codeLHS);
        final ExchangeRate nativeCurrencyToLocalCurrencyExchangeRateRHS = PortfolioUtils.getExchangeRate(presenter.portfolio.realTimeInfo, PortfolioUtils.getLocalCurrency(presenter.country), codeRHS);

        double lhs = JStockOptions.isFeeCalculationEnabled() ? holdingLHS.getNetPurchaseValue() : holdingLHS.getPurchaseValue();
        double rhs = JStockOptions.isFeeCalculationEnabled() ? holdingRHS.getNetPurchaseValue() : holdingRHS.getPurchaseValue();

        // Example: a value of 1000 at rate 0.25 becomes 250, and 300 at rate 1 stays 300, so
        // ascending order puts the first row ahead.
        lhs = lhs * nativeCurrencyToLocalCurrencyExchangeRateLHS.rate;
        rhs = rhs * nativeCurrencyToLocalCurrencyExchangeRateRHS.rate;

        // With sortOrder -1, the 250 versus 300 case returns 1 and the order flips.
        return sortOrder * Double.compare(lhs, rhs);
    }
}
