package org.ixraro.jstock.engine.finance;

public enum Type {
    IncomeStatement, BalanceSheet, CashFlow
}
