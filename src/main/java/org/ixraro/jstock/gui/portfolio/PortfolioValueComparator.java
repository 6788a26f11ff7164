/*
 * Orders PortfolioRow objects by current market value in the local currency. That value is the
 * row's current price from the adapter, times the exchange rate for its stock's code, times its
 * quantity. The comparison is then scaled by order.
 */
package org.ixraro.jstock.gui.portfolio;

import java.util.Comparator;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class PortfolioValueComparator implements Comparator {

    public final BuyPortfolioAdapter sorter;
    public final int order;

    public PortfolioValueComparator(BuyPortfolioAdapter sorter, int order) {
        this.sorter = sorter;
        this.order = order;
    }

    @Override
    public final int compare(Object obj, Object o2) {
        PortfolioRow portfolioRow0 = (PortfolioRow) obj;
        PortfolioRow portfolioRow1 = (PortfolioRow) o2;
        BuyPortfolioAdapter buyPortfolioAdapter = this.sorter;
        int i = this.order;
        // Each row's code comes from its first PortfolioEntry, so a row must not be empty.
        Code code = ((PortfolioEntry) portfolioRow0.get(0)).transaction.stockInfo.code;
        Code code2 = ((PortfolioEntry) portfolioRow1.get(0)).transaction.stockInfo.code;
        PortfolioRealTimeInfo realTimeInfo = buyPortfolioAdapter.buyPortfolio.realTimeInfo;
        Country country = buyPortfolioAdapter.country;
        // Both rates convert into the same local currency, derived from the adapter's country, so
        // rows priced in different currencies are compared on one scale.
        ExchangeRate exchangeRate = PortfolioUtils.getExchangeRate(realTimeInfo, PortfolioUtils.getLocalCurrency(country), code);
        ExchangeRate exchangeRate2 = PortfolioUtils.getExchangeRate(realTimeInfo, PortfolioUtils.getLocalCurrency(country), code2);
        // Example: a price of 2.0, a rate of 3.0 and a quantity of 100 give a value of 600.0.
        double priceForAllUnitsBase = buyPortfolioAdapter.getCurrentPrice(portfolioRow0) * exchangeRate.rate * portfolioRow0.getQuantity();
        double priceForAllUnitsBase2 = buyPortfolioAdapter.getCurrentPrice(portfolioRow1) * exchangeRate2.rate * portfolioRow1.getQuantity();
        // A negative order reverses the result.
        return Double.compare(priceForAllUnitsBase, priceForAllUnitsBase2) * i;
    }
}
