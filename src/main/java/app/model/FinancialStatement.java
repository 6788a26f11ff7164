/*
 * Gson target for one reporting period's income statement, balance sheet and cash flow figures,
 * read from the JSON keys named in each SerializedName annotation. Only revenue, net income,
 * report date, total debt, total assets and cash flow have getters; the other fields are filled
 * during deserialization but nothing here reads them.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public final class FinancialStatement {
    /**
     * The date stays the raw string from the JSON; this class does no parsing or format check.
     */
    @SerializedName("reportDate")
    private String reportDate;

    // Income Statement
    @SerializedName("totalRevenue")
    private double totalRevenue;
    @SerializedName("operatingRevenue")
    private double operatingRevenue;
    @SerializedName("costOfRevenue")
    private double costOfRevenue;
    @SerializedName("grossProfit")
    private double grossProfit;
    @SerializedName("researchAndDevelopment")
    private double researchAndDevelopment;
    @SerializedName("operatingExpense")
    private double operatingExpense;
    @SerializedName("operatingIncome")
    private double operatingIncome;
    @SerializedName("netIncome")
    private double netIncome;

    // Balance Sheet
    @SerializedName("totalAssets")
    private double totalAssets;
    @SerializedName("currentAssets")
    private double currentAssets;
    @SerializedName("totalLiabilities")
    private double totalLiabilities;
    @SerializedName("currentDebt")
    private double currentDebt;
    @SerializedName("totalDebt")
    private double totalDebt;
    @SerializedName("totalCash")
    private double totalCash;
    @SerializedName("currentCash")
    private double currentCash;
    @SerializedName("shareholderEquity")
    private double shareholderEquity;

    // Cash Flow
    @SerializedName("cashFlow")
    private double cashFlow;
    @SerializedName("operatingGainsLosses")
    private double operatingGainsLosses;
    @SerializedName("cashChange")
    private double cashChange;

    /**
     * The fields are primitive doubles that default to 0.0, so a key missing from the JSON reads
     * back as zero, not as absent.
     */
    public double getTotalRevenue() { return totalRevenue; }
    public double getNetIncome() { return netIncome; }
    public String getReportDate() { return reportDate; }
    public double getTotalDebt() { return totalDebt; }
    public double getTotalAssets() { return totalAssets; }
    public double getCashFlow() { return cashFlow; }
}
