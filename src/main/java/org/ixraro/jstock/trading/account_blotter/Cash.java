/*
 * Holds an account's cash figures as Gson reads them: the amount available for trading, the amount
 * available for withdrawal and the balance, each bound to its JSON key by @SerializedName. Gson
 * uses the no-argument constructor, so a key absent from the JSON leaves its field at 0.0.
 */
package org.ixraro.jstock.trading.account_blotter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cash {

    @Expose
    @SerializedName("cashAvailableForTrade")
    private double cashAvailableForTrade;
    @Expose
    @SerializedName("cashAvailableForWithdrawal")
    private double cashAvailableForWithdrawal;
    @Expose
    @SerializedName("cashBalance")
    private double cashBalance;

    /**
     * No args constructor for use in serialization
     */
    public Cash() {
    }

    /**
     * The argument order is trade, withdrawal, balance, matching the getters.
     */
    public Cash(double cashAvailableForTrade, double cashAvailableForWithdrawal, double cashBalance) {
        super();
        this.cashAvailableForTrade = cashAvailableForTrade;
        this.cashAvailableForWithdrawal = cashAvailableForWithdrawal;
        this.cashBalance = cashBalance;
    }

    public double getCashAvailableForTrade() {
        return cashAvailableForTrade;
    }

    public double getCashAvailableForWithdrawal() {
        return cashAvailableForWithdrawal;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public void setCashAvailableForTrade(double cashAvailableForTrade) {
        this.cashAvailableForTrade = cashAvailableForTrade;
    }

    public void setCashAvailableForWithdrawal(double cashAvailableForWithdrawal) {
        this.cashAvailableForWithdrawal = cashAvailableForWithdrawal;
    }

    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }
}
