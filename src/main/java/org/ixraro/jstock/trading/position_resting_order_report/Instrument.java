/*
 * Plain Gson data holder for one tradable instrument, nested inside both Order and Position in the
 * position and resting-order report. Gson fills it by reflection through the no-argument
 * constructor, and the seven-argument constructor and the setters let code build or change one
 * directly. Unlike Transaction it is not Parcelable.
 */
package org.ixraro.jstock.trading.position_resting_order_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Instrument {

    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("currencyID")
    private String currencyID;
    @Expose
    @SerializedName("symbol")
    private String symbol;
    /**
     * A primitive int, so a missing or null tradeStatus key leaves 0, which cannot be told apart
     * from a 0 that was actually sent.
     */
    @Expose
    @SerializedName("tradeStatus")
    private int tradeStatus;
    /**
     * Kept as the raw string from the JSON, and nothing in this class checks that it is a
     * well-formed URL.
     */
    @Expose
    @SerializedName("urlImage")
    private String urlImage;
    @Expose
    @SerializedName("sector")
    private String sector;

    public Instrument() {
    }

    /**
     * The arguments follow the field declaration order.
     */
    public Instrument(String instrumentID, String name, String currencyID, String symbol, int tradeStatus, String urlImage, String sector) {
        this.instrumentID = instrumentID;
        this.name = name;
        this.currencyID = currencyID;
        this.symbol = symbol;
        this.tradeStatus = tradeStatus;
        this.urlImage = urlImage;
        this.sector = sector;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public String getName() {
        return name;
    }

    public String getSector() {
        return sector;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
