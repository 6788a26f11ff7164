package org.ixraro.jstock.engine.finance;

/**
 * Reporting period of a financial statement. Tabs index values(), so the declaration order is the
 * tab order. intrinioString is the period's name in the financial data API.
 */
public enum Period {
    Quarterly("QTR"),
    Yearly("FY");

    public final String intrinioString;

    Period(String intrinioString) {
        this.intrinioString = intrinioString;
    }
}
