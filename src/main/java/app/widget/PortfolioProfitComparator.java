/*
 * Orders portfolio rows by profit, the market value from the provider's price lookup times
 * quantity minus the purchase value, with order setting the direction.
 */
package app.widget;

import android.content.Context;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class PortfolioProfitComparator implements Comparator {
    public PortfolioProfitComparator(Context context, int widgetIndex, int order) {
        this.context =context;
        this.widgetIndex =widgetIndex;
        this.order =order;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        PortfolioRow row0 = (PortfolioRow)lhs;
        PortfolioRow row1 = (PortfolioRow)rhs;

        final double bP = JStockAppWidgetBuyPortfolioProvider.getStockPrice(context,widgetIndex,row0);
        final double bP_ = JStockAppWidgetBuyPortfolioProvider.getStockPrice(context,widgetIndex,row1);

        final double m = bP*row0.getQuantity();
        final double m_ = bP_*row1.getQuantity();

        final boolean feeCalculationEnabled = JStockOptions.isFeeCalculationEnabled();
        // When fee calculation is on, the net purchase value is used, otherwise the plain one; the
        // option is read again on every compare.
        final double pL = feeCalculationEnabled? row0.getNetPurchaseValue(): row0.getPurchaseValue();
        final double pL_ = feeCalculationEnabled? row1.getNetPurchaseValue(): row1.getPurchaseValue();
        // Example: price 2.0 times quantity 100 gives 200.0, and minus a purchase value of 150.0
        // leaves a profit of 50.0.
        final double mL = m-pL;
        final double mL_ = m_-pL_;

        return order*Double.compare(mL, mL_);
    }

    public final Context context; public final int widgetIndex;public final int order;
}
