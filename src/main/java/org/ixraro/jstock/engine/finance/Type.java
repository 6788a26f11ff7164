package org.ixraro.jstock.engine.finance;

/**
 * Kind of financial statement. intrinioString is the statement's name in the financial data API.
 */
public enum Type {
    IncomeStatement("income_statement"),
    BalanceSheet("balance_sheet"),
    CashFlow("cash_flow_statement");

    public final String intrinioString;

    Type(String intrinioString) {
        this.intrinioString = intrinioString;
    }
}
