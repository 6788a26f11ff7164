/*
 * Orders portfolio rows by market value, the live price of the first entry's stock code times the
 * row quantity, always from largest to smallest.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class PortfolioMarketValueComparator implements Comparator {
    public PortfolioMarketValueComparator(Portfolio portfolio) {
        this.portfolio =portfolio;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        PortfolioRow row0 = (PortfolioRow)lhs;
        PortfolioRow row1 = (PortfolioRow)rhs;
        final Code lCode = ((PortfolioEntry)row0.get(0)).transaction.stockInfo.code;
        final Code rCode = ((PortfolioEntry)row1.get(0)).transaction.stockInfo.code;
        final Double lastPrice = portfolio.realTimeInfo.stockPrices.get(lCode);
        final Double lastPrice2 = portfolio.realTimeInfo.stockPrices.get(rCode);
        // A code with no live price counts as price 0.0, so its row sorts among the lowest.
        final double bP = (lastPrice==null)?0.0:lastPrice;
        final double bP_ = (lastPrice2==null)?0.0:lastPrice2;
        final double m = bP*row0.getQuantity();
        final double m_ = bP_*row1.getQuantity();
        // Negating Double.compare puts larger values first; example: 500.0 against 200.0 gives -1.
        final int ret = -Double.compare(m, m_);
        return ret;
    }

    public final Portfolio portfolio;
}
