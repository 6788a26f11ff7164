/*
 * Orders portfolio rows by value converted into the currency of the given country, with order
 * setting the direction. For each row it takes the first entry's stock code, looks up an exchange
 * rate for that code into the country's currency from the owner's live portfolio info, multiplies
 * the provider's price for the row by that rate and then by the row quantity.
 */
package app.widget;

import android.content.Context;

import java.util.Comparator;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.portfolio.ExchangeRate;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioRealTimeInfo;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class PortfolioValueComparator implements Comparator {
    public PortfolioValueComparator(JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState owner, Country country, Context context, int widgetIndex, int order) {
        this.owner =owner;
        this.country =country;
        this.context =context;
        this.widgetIndex =widgetIndex;
        this.order =order;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        PortfolioRow row0 = (PortfolioRow)lhs;
        PortfolioRow row1 = (PortfolioRow)rhs;

        final Code lCode = ((PortfolioEntry)row0.get(0)).transaction.stockInfo.code;
        final Code rCode = ((PortfolioEntry)row1.get(0)).transaction.stockInfo.code;

        // The live info is read through owner on every compare, so the result follows whatever
        // portfolio the owner holds at that moment.
        final PortfolioRealTimeInfo c =owner.portfolio.realTimeInfo;
        final ExchangeRate er0 = PortfolioUtils.getExchangeRate(c, PortfolioUtils.getCurrency(country), lCode);
        final ExchangeRate er1 = PortfolioUtils.getExchangeRate(c, PortfolioUtils.getCurrency(country), rCode);

        final double bP = JStockAppWidgetBuyPortfolioProvider.getStockPrice(context,widgetIndex, row0);
        final double bP_ = JStockAppWidgetBuyPortfolioProvider.getStockPrice(context,widgetIndex, row1);
        final double mP = er0.rate*bP;
        final double mP_ = er1.rate*bP_;

        // Example: rate 0.25 and price 8.0 give 2.0, and times quantity 100 that gives 200.0.
        final double m = mP*row0.getQuantity();
        final double m_ = mP_*row1.getQuantity();

        return order*Double.compare(m, m_);
    }

    public final JStockAppWidgetBuyPortfolioProvider.PortfolioWidgetState owner;
    public final Country country; public final Context context; public final int widgetIndex;
    public final int order;
}
