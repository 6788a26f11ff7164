package org.ixraro.jstock.portfolio;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;

/**
 * A dividend received for a stock on a date.
 */
public final class Dividend {
    public final StockInfo stockInfo;
    public final double amount;
    public final SimpleDate date;
    private String comment = "";

    public Dividend(StockInfo stockInfo, double amount, SimpleDate date) {
        this.stockInfo = stockInfo;
        this.amount = amount;
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
