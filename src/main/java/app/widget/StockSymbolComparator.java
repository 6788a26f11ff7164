/*
 * Orders Stock objects by the string form of their symbol, with order choosing the direction.
 */
package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Stock;

public final class StockSymbolComparator implements Comparator {
    public StockSymbolComparator(int order) {
        this.order =order;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        Stock lhsStock = (Stock)lhs;
        Stock rhsStock = (Stock)rhs;
        // The comparison is case-sensitive, so a symbol starting with Z sorts before one starting
        // with a when order is 1.
        return order*(lhsStock.symbol.toString().compareTo(rhsStock.symbol.toString()));
    }

    public final int order;
}
