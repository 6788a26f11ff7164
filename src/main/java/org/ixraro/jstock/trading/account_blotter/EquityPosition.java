/*
 * Holds one open position as Gson reads it: symbol and instrument ids, quantities, prices, cost
 * basis, market value, side and unrealized profit figures, each bound by @SerializedName. Only
 * getUnrealizedPLPercent is computed here, from unrealizedPL and costBasis, while the day
 * percentage is stored as received. AccountBlotterResponse sums marketValue, unrealizedPL,
 * unrealizedDayPL and costBasis across positions.
 */
package org.ixraro.jstock.trading.account_blotter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquityPosition {

    /**
     * Stored as a double, like openQty, so fractional quantities from JSON are kept.
     */
    @Expose
    @SerializedName("availableForTradingQty")
    private double availableForTradingQty;
    @Expose
    @SerializedName("avgPrice")
    private double avgPrice;
    /**
     * Summed by AccountBlotterResponse as the total cost, and used as the base for
     * getUnrealizedPLPercent.
     */
    @Expose
    @SerializedName("costBasis")
    private double costBasis;
    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    /**
     * Summed into the summary's value; the value before today's change is derived there as this
     * minus unrealizedDayPL.
     */
    @Expose
    @SerializedName("marketValue")
    private double marketValue;
    @Expose
    @SerializedName("mktPrice")
    private double mktPrice;
    @Expose
    @SerializedName("openQty")
    private double openQty;
    @Expose
    @SerializedName("priorClose")
    private double priorClose;
    /**
     * Kept as the raw JSON string; no mapping to the Side type happens here.
     */
    @Expose
    @SerializedName("side")
    private String side;
    @Expose
    @SerializedName("symbol")
    private String symbol;
    /**
     * Summed into daily profit; AccountBlotterResponse uses it to back out the value before
     * today's change.
     */
    @Expose
    @SerializedName("unrealizedDayPL")
    private double unrealizedDayPL;
    /**
     * Stored as received and not recomputed, unlike getUnrealizedPLPercent.
     */
    @Expose
    @SerializedName("unrealizedDayPLPercent")
    private double unrealizedDayPLPercent;
    @Expose
    @SerializedName("unrealizedPL")
    private double unrealizedPL;

    /**
     * No args constructor for use in serialization
     */
    public EquityPosition() {
    }

    /**
     * The parameter order differs from the field order: symbol comes first and
     * unrealizedDayPLPercent comes before unrealizedDayPL, so positional arguments must follow
     * this signature.
     */
    public EquityPosition(String symbol, String instrumentID, double openQty, double costBasis, double marketValue, String side, double priorClose, double availableForTradingQty, double avgPrice, double mktPrice, double unrealizedPL, double unrealizedDayPLPercent, double unrealizedDayPL) {
        super();
        this.symbol = symbol;
        this.instrumentID = instrumentID;
        this.openQty = openQty;
        this.costBasis = costBasis;
        this.marketValue = marketValue;
        this.side = side;
        this.priorClose = priorClose;
        this.availableForTradingQty = availableForTradingQty;
        this.avgPrice = avgPrice;
        this.mktPrice = mktPrice;
        this.unrealizedPL = unrealizedPL;
        this.unrealizedDayPLPercent = unrealizedDayPLPercent;
        this.unrealizedDayPL = unrealizedDayPL;
    }

    public double getAvailableForTradingQty() {
        return availableForTradingQty;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public double getCostBasis() {
        return costBasis;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public double getMarketValue() {
        return marketValue;
    }

    public double getMktPrice() {
        return mktPrice;
    }

    public double getOpenQty() {
        return openQty;
    }

    public double getPriorClose() {
        return priorClose;
    }

    public String getSide() {
        return side;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getUnrealizedDayPL() {
        return unrealizedDayPL;
    }

    public double getUnrealizedDayPLPercent() {
        return unrealizedDayPLPercent;
    }

    public double getUnrealizedPL() {
        return unrealizedPL;
    }

    /**
     * Gives the percent of cost basis: an unrealizedPL of 30 on a costBasis of 120 gives 25.0, a
     * loss of 30 gives -25.0, and a zero basis gives 0.0.
     */
    public double getUnrealizedPLPercent() {
        double unrealizedProfit = this.unrealizedPL;
        double unrealizedBase = this.costBasis;
        if (unrealizedBase == 0.0) {
            // Avoid dividing by a zero cost basis.
            return 0.0;
        } else {
            return unrealizedProfit / unrealizedBase * 100.0;
        }
    }

    public void setAvailableForTradingQty(double availableForTradingQty) {
        this.availableForTradingQty = availableForTradingQty;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setCostBasis(double costBasis) {
        this.costBasis = costBasis;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setMarketValue(double marketValue) {
        this.marketValue = marketValue;
    }

    public void setMktPrice(double mktPrice) {
        this.mktPrice = mktPrice;
    }

    public void setOpenQty(double openQty) {
        this.openQty = openQty;
    }

    public void setPriorClose(double priorClose) {
        this.priorClose = priorClose;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setUnrealizedDayPL(double unrealizedDayPL) {
        this.unrealizedDayPL = unrealizedDayPL;
    }

    public void setUnrealizedDayPLPercent(double unrealizedDayPLPercent) {
        this.unrealizedDayPLPercent = unrealizedDayPLPercent;
    }

    public void setUnrealizedPL(double unrealizedPL) {
        this.unrealizedPL = unrealizedPL;
    }
}
