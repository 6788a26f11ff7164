/*
 * Orders portfolio rows by profit rate, which is profit divided by purchase value, where profit is
 * the market value from the provider's price lookup minus purchase value; order sets the
 * direction.
 */
package app.widget;

import android.content.Context;

import java.util.Comparator;

import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.widget.JStockAppWidgetBuyPortfolioProvider;
import org.ixraro.jstock.portfolio.PortfolioRow;

public final class PortfolioProfitRateComparator implements Comparator {
    public PortfolioProfitRateComparator(Context context, int widgetIndex, int order) {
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
        // The fee option picks net or plain purchase value, and that one choice feeds both the
        // profit and the divisor.
        final double pL = feeCalculationEnabled? row0.getNetPurchaseValue(): row0.getPurchaseValue();
        final double pL_ = feeCalculationEnabled? row1.getNetPurchaseValue(): row1.getPurchaseValue();
        final double mL = m-pL;
        final double mL_ = m_-pL_;

        // A row without purchase value has a profit rate of zero.
        final double pR = (pL!=0.0)? mL /pL: 0.0;
        final double pR_ = (pL_!=0.0)? mL_ /pL_: 0.0;

        // Example: profit 50.0 on purchase 150.0 gives about 0.333 and 20.0 on 100.0 gives 0.2, so
        // with order 1 the second row sorts first.
        return order*Double.compare(pR, pR_);
    }

    public final Context context; public final int widgetIndex;public final int order;
}
