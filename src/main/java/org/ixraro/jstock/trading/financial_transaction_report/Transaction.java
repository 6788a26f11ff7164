/*
 * Holds one entry of a financial transaction report as Gson maps it from a JSON object, with one
 * private field per key named in @SerializedName. Gson reads and writes those fields directly, so
 * the getters and setters exist for Java callers. Renaming a field is harmless as long as its
 * annotation keeps the key. FinancialTransactionReportResponse holds a list of these entries.
 */
package org.ixraro.jstock.trading.financial_transaction_report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    public Transaction() {

    }

    /**
     * Takes its fourteen arguments in field declaration order. Many adjacent arguments share a
     * type, so swapping systemAmount and tranAmount, for example, compiles and silently stores
     * each in the other's field.
     */
    public Transaction(double accountAmount, double accountBalance, String comment, String currencyID, String finTranID, String finTranTypeID, String orderID, String orderNo, double systemAmount, double tranAmount, String tranWhen, double wlpAmount, String execID, boolean dnb) {
        this.accountAmount = accountAmount;
        this.accountBalance = accountBalance;
        this.comment = comment;
        this.currencyID = currencyID;
        this.finTranID = finTranID;
        this.finTranTypeID = finTranTypeID;
        this.orderID = orderID;
        this.orderNo = orderNo;
        this.systemAmount = systemAmount;
        this.tranAmount = tranAmount;
        this.tranWhen = tranWhen;
        this.wlpAmount = wlpAmount;
        this.execID = execID;
        this.dnb = dnb;
    }

    public double getAccountAmount() {
        return accountAmount;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public String getComment() {
        return comment;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public String getExecID() {
        return execID;
    }

    public String getFinTranID() {
        return finTranID;
    }

    public String getFinTranTypeID() {
        return finTranTypeID;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getSystemAmount() {
        return systemAmount;
    }

    public double getTranAmount() {
        return tranAmount;
    }

    /**
     * Returns the timestamp exactly as the JSON gave it; no parsing or time-zone handling happens
     * in this class.
     */
    public String getTranWhen() {
        return tranWhen;
    }

    public double getWlpAmount() {
        return wlpAmount;
    }

    public boolean isDnb() {
        return dnb;
    }

    public void setAccountAmount(double accountAmount) {
        this.accountAmount = accountAmount;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public void setDnb(boolean dnb) {
        this.dnb = dnb;
    }

    public void setExecID(String execID) {
        this.execID = execID;
    }

    public void setFinTranID(String finTranID) {
        this.finTranID = finTranID;
    }

    public void setFinTranTypeID(String finTranTypeID) {
        this.finTranTypeID = finTranTypeID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSystemAmount(double systemAmount) {
        this.systemAmount = systemAmount;
    }

    public void setTranAmount(double tranAmount) {
        this.tranAmount = tranAmount;
    }

    public void setTranWhen(String tranWhen) {
        this.tranWhen = tranWhen;
    }

    public void setWlpAmount(double wlpAmount) {
        this.wlpAmount = wlpAmount;
    }
    /**
     * The money amounts are binary doubles, so sums of them may not be exact: 0.1 + 0.2 yields
     * 0.30000000000000004. Keep that in mind when totals are compared or displayed.
     */
    @Expose
    @SerializedName(value = "accountAmount")
    private double accountAmount;
    @Expose
    @SerializedName(value = "accountBalance")
    private double accountBalance;
    @Expose
    @SerializedName(value = "comment")
    private String comment;
    @Expose
    @SerializedName(value = "currencyID")
    private String currencyID;
    @Expose
    @SerializedName(value = "finTranID")
    private String finTranID;
    @Expose
    @SerializedName(value = "finTranTypeID")
    private String finTranTypeID;
    @Expose
    @SerializedName(value = "orderID")
    private String orderID;
    /**
     * orderID and orderNo are separate keys, and either one stays null when its key is absent from
     * the JSON.
     */
    @Expose
    @SerializedName(value = "orderNo")
    private String orderNo;
    @Expose
    @SerializedName(value = "systemAmount")
    private double systemAmount;
    @Expose
    @SerializedName(value = "tranAmount")
    private double tranAmount;
    @Expose
    @SerializedName(value = "tranWhen")
    private String tranWhen;
    @Expose
    @SerializedName(value = "wlpAmount")
    private double wlpAmount;
    @Expose
    @SerializedName(value = "execID")
    private String execID;
    /**
     * When the key is missing from the JSON this stays false, which looks the same as an explicit
     * false.
     */
    @Expose
    @SerializedName(value = "dnb")
    private boolean dnb;

}
