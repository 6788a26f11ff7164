/*
 * Holds one open position from the position and resting-order report as Gson decodes it, with its
 * instrument nested as an Instrument object. Every value, including mtm and mtmPL, is stored as
 * received, and nothing here computes them from price, costBasis or openQty.
 */
package org.ixraro.jstock.trading.position_resting_order_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Position {

    /**
     * Primitive doubles default to 0.0 when their key is missing or null, so a zero here may mean
     * that the value was not sent.
     */
    @Expose
    @SerializedName("costBasis")
    private double costBasis;
    @Expose
    @SerializedName("initQty")
    private double initQty;
    /**
     * Side is a raw string, and unlike Transaction this class offers no Side enum lookup.
     */
    @Expose
    @SerializedName("side")
    private String side;
    @Expose
    @SerializedName("openQty")
    private double openQty;
    /**
     * Stays null when the JSON has no instrument object, so callers of getInstrument must check
     * for null.
     */
    @Expose
    @SerializedName("instrument")
    private Instrument instrument;
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("mtm")
    private double mtm;
    @Expose
    @SerializedName("mtmPL")
    private double mtmPL;

    public Position() {
    }

    /**
     * The arguments follow the field declaration order, with side third and instrument fifth.
     */
    public Position(double costBasis, double initQty, String side, double openQty, Instrument instrument, double price, double mtm, double mtmPL) {
        this.costBasis = costBasis;
        this.initQty = initQty;
        this.side = side;
        this.openQty = openQty;
        this.instrument = instrument;
        this.price = price;
        this.mtm = mtm;
        this.mtmPL = mtmPL;
    }

    public double getCostBasis() {
        return costBasis;
    }

    public double getInitQty() {
        return initQty;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public double getMtm() {
        return mtm;
    }

    public double getMtmPL() {
        return mtmPL;
    }

    public double getOpenQty() {
        return openQty;
    }

    public double getPrice() {
        return price;
    }

    public String getSide() {
        return side;
    }

    public void setCostBasis(double costBasis) {
        this.costBasis = costBasis;
    }

    public void setInitQty(double initQty) {
        this.initQty = initQty;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public void setMtm(double mtm) {
        this.mtm = mtm;
    }

    public void setMtmPL(double mtmPL) {
        this.mtmPL = mtmPL;
    }

    public void setOpenQty(double openQty) {
        this.openQty = openQty;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSide(String side) {
        this.side = side;
    }
}
