/*
 * Holds one account's snapshot as Gson reads it: identifiers, trading type, update time, cash,
 * equity, orders and transactions, each bound by @SerializedName. getPositionSummary totals the
 * equity positions into a PositionSummary of cost, value, profit and daily profit with their
 * percentages, and caches it in a transient field that Gson skips. The nested class formats those
 * totals as display strings through Utils and DividendFormatter.
 */
package org.ixraro.jstock.trading.account_blotter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.Utils;

public class AccountBlotterResponse {

    @Expose
    @SerializedName("accountID")
    private String accountID;
    @Expose
    @SerializedName("accountNo")
    private String accountNo;
    @Expose
    @SerializedName("tradingType")
    private String tradingType;
    @Expose
    @SerializedName("lastUpdated")
    private String lastUpdated;
    @Expose
    @SerializedName("cash")
    private Cash cash;
    @Expose
    @SerializedName("equity")
    private Equity equity;
    @Expose
    @SerializedName("orders")
    private List<Order> orders = null;
    @Expose
    @SerializedName("transactions")
    private List<Transaction> transactions = null;
    // To cache our position summary.
    private transient volatile PositionSummary positionSummary = null;

    /**
     * No args constructor for use in serialization
     */
    public AccountBlotterResponse() {
    }

    /**
     * Assigns the given values only; no summary is computed until getPositionSummary is called.
     */
    public AccountBlotterResponse(String accountID, String accountNo, String tradingType, String lastUpdated, Cash cash, Equity equity, List<Order> orders, List<Transaction> transactions) {
        super();
        this.accountID = accountID;
        this.accountNo = accountNo;
        this.tradingType = tradingType;
        this.lastUpdated = lastUpdated;
        this.cash = cash;
        this.equity = equity;
        this.orders = orders;
        this.transactions = transactions;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public Cash getCash() {
        return cash;
    }

    public Equity getEquity() {
        return equity;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public List<Order> getOrders() {
        return orders;
    }

    /**
     * Computed on the first call and then returned as is; no setter clears the cache, so a later
     * setEquity leaves the summary unchanged. Volatile makes a finished summary visible to other
     * threads, and two threads racing here each compute an equal result.
     */
    public AccountBlotterResponse.PositionSummary getPositionSummary() {
        if (positionSummary != null) {
            return positionSummary;
        }

        double cost = 0;
        double profit = 0;
        double dailyProfit = 0;
        double value = 0;
        double profitPercent;
        double dailyProfitPercent;
        final double valuePrevious;

        // Requires a non-null equity and position list; an empty list leaves every total at zero,
        // so isAllZero is true.
        for (final EquityPosition equityPosition : getEquity().getEquityPositions()) {
            value += equityPosition.getMarketValue();
            profit += equityPosition.getUnrealizedPL();
            dailyProfit += equityPosition.getUnrealizedDayPL();
            cost += equityPosition.getCostBasis();
        }

        // Total percent is profit over cost: a profit of 50 on a cost of 200 gives 25.0, and a
        // zero cost gives 0.0 rather than an infinite or NaN result.
        if (cost != 0.0) {
            profitPercent = profit / cost * 100.0;
        } else {
            profitPercent = 0.0;
        }

        // The value before today's change is today's value minus today's profit: a value of 250
        // with a daily profit of 10 gives 240, so the daily percent is 10 / 240 * 100, about 4.17.
        valuePrevious = value-dailyProfit;

        if (valuePrevious != 0.0) {
            dailyProfitPercent = dailyProfit / valuePrevious * 100.0;
        } else {
            dailyProfitPercent = 0.0;
        }

        positionSummary =
                new PositionSummary(cost, value, profit, dailyProfit, profitPercent, dailyProfitPercent);
        return positionSummary;
    }

    public String getTradingType() {
        return tradingType;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setCash(Cash cash) {
        this.cash = cash;
    }

    public void setEquity(Equity equity) {
        this.equity = equity;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setTradingType(String tradingType) {
        this.tradingType = tradingType;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    /**
     * Immutable totals; the getters below only format them.
     */
    public static class PositionSummary {

        public final double cost;
        public final double dailyProfit;
        public final double dailyProfitPercent;
        public final double value;
        public final double profit;
        public final double profitPercent;


        public PositionSummary(double cost, double value, double profit, double dailyProfit, double profitPercent, double dailyProfitPercent) {
            this.cost = cost;
            this.value = value;
            this.profit = profit;
            this.dailyProfit = dailyProfit;
            this.profitPercent = profitPercent;
            this.dailyProfitPercent = dailyProfitPercent;
        }

        /**
         * Cost and value are formatted without a plus sign, though a negative amount still gets a
         * minus.
         */
        public String getCostString() {
            return Utils.formatSignedDollars(cost, false);
        }

        public String getDailyProfitPercentString() {
            return DividendFormatter.format(DecimalPlace.Two, dailyProfitPercent, true) + "%";
        }

        /**
         * Combines the signed dollar amount with the percentage in parentheses, so a gain shows a
         * leading plus on the amount.
         */
        public String getDailyProfitString() {
            return Utils.formatSignedDollars(dailyProfit, true) + " (" + getDailyProfitPercentString() + ")";
        }

        public String getProfitPercentString() {
            return DividendFormatter.format(DecimalPlace.Two, profitPercent, true) + "%";
        }

        public String getProfitString() {
            return Utils.formatSignedDollars(profit, true) + " (" + getProfitPercentString() + ")";
        }

        public String getValueString() {
            return Utils.formatSignedDollars(value, false);
        }

        /**
         * Compares all six totals exactly with 0.0, so any tiny nonzero rounding leftover counts
         * as not zero.
         */
        public boolean isAllZero() {
            return cost == 0.0 && value == 0.0 && profit == 0.0 && dailyProfit == 0.0 && profitPercent == 0.0 && dailyProfitPercent == 0.0;
        }
    }
}
