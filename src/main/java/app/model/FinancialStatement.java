package app.model;

import json.FieldName;

public final class FinancialStatement {
    /**
     * Kept as the raw string; it is never parsed into a date here.
     */
    @FieldName("reportDate")
    private String reportDate;

    // Income Statement
    @FieldName("totalRevenue")
    private double totalRevenue;
    @FieldName("operatingRevenue")
    private double operatingRevenue;
    @FieldName("costOfRevenue")
    private double costOfRevenue;
    @FieldName("grossProfit")
    private double grossProfit;
    @FieldName("researchAndDevelopment")
    private double researchAndDevelopment;
    @FieldName("operatingExpense")
    private double operatingExpense;
    @FieldName("operatingIncome")
    private double operatingIncome;
    @FieldName("netIncome")
    private double netIncome;

    // Balance Sheet
    @FieldName("totalAssets")
    private double totalAssets;
    @FieldName("currentAssets")
    private double currentAssets;
    @FieldName("totalLiabilities")
    private double totalLiabilities;
    @FieldName("currentDebt")
    private double currentDebt;
    @FieldName("totalDebt")
    private double totalDebt;
    @FieldName("totalCash")
    private double totalCash;
    @FieldName("currentCash")
    private double currentCash;
    @FieldName("shareholderEquity")
    private double shareholderEquity;

    // Cash Flow
    @FieldName("cashFlow")
    private double cashFlow;
    @FieldName("operatingGainsLosses")
    private double operatingGainsLosses;
    @FieldName("cashChange")
    private double cashChange;

    /**
     * Only these six figures have getters.
     */
    public double getTotalRevenue() { return totalRevenue; }
    public double getNetIncome() { return netIncome; }
    public String getReportDate() { return reportDate; }
    public double getTotalDebt() { return totalDebt; }
    public double getTotalAssets() { return totalAssets; }
    public double getCashFlow() { return cashFlow; }
}
