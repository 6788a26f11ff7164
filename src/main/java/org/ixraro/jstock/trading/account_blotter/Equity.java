/*
 * Holds the equity part of an account as Gson reads it: the list of positions and a total equity
 * value. getPositionSummary in AccountBlotterResponse iterates the list directly.
 */
package org.ixraro.jstock.trading.account_blotter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Equity {

    /**
     * Stays null when the JSON has no equityPositions key.
     */
    @Expose
    @SerializedName("equityPositions")
    private List<EquityPosition> equityPositions = null;
    @Expose
    @SerializedName("equityValue")
    private double equityValue;

    /**
     * No args constructor for use in serialization
     */
    public Equity() {
    }

    /**
     * Takes the value before the list, the reverse of the field order.
     */
    public Equity(double equityValue, List<EquityPosition> equityPositions) {
        super();
        this.equityValue = equityValue;
        this.equityPositions = equityPositions;
    }

    public List<EquityPosition> getEquityPositions() {
        return equityPositions;
    }

    public double getEquityValue() {
        return equityValue;
    }

    public void setEquityPositions(List<EquityPosition> equityPositions) {
        this.equityPositions = equityPositions;
    }

    public void setEquityValue(double equityValue) {
        this.equityValue = equityValue;
    }
}
