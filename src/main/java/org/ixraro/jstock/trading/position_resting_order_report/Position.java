package org.ixraro.jstock.trading.position_resting_order_report;

import com.google.c.a.a_2;
import com.google.c.a.c_2;

/**
 * One holding in the position report. All amounts are doubles with 0.0 as the unset value, and
 * side stays a raw string with no enum conversion.
 */
public class Position {

    @a_2
    @c_2(a = "costBasis")
    private double costBasis;
    @a_2
    @c_2(a = "initQty")
    private double initQty;
    @a_2
    @c_2(a = "side")
    private String side;
    @a_2
    @c_2(a = "openQty")
    private double openQty;
    /**
     * Null when absent. getInstrument returns it without a check, so callers must test for null.
     */
    @a_2
    @c_2(a = "instrument")
    private Instrument instrument;
    @a_2
    @c_2(a = "price")
    private double price;
    @a_2
    @c_2(a = "mtm")
    private double mtm;
    @a_2
    @c_2(a = "mtmPL")
    private double mtmPL;

    public Position() {
    }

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
