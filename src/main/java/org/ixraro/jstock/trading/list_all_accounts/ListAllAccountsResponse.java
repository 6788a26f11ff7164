/*
 * Models one account from an account listing. Gson builds it through the no-argument constructor
 * and fills each field from the JSON key named in its @SerializedName; the getters then return the
 * stored values unchanged. The one derived accessor, getAccountTypeAsEnum, turns the raw int
 * accountType into an AccountType constant by scanning that enum on every call, so a later
 * setAccountType changes its answer at once. Money amounts are doubles, counts and codes are ints,
 * and every timestamp stays an unparsed string.
 */
package org.ixraro.jstock.trading.list_all_accounts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixraro.jstock.trading.type.AccountType;

/**
 * Flat record of one account. Fields carry the same @Expose/@SerializedName pair as the other response classes,
 * with the @SerializedName string equal to the field name. The no-argument constructor leaves strings null,
 * numbers 0 and booleans false, so a false flag cannot be told apart from one never set.
 */
public class ListAllAccountsResponse {
    @Expose
    @SerializedName("accountID")
    private String accountID;
    
    @Expose
    @SerializedName("accountNo")
    private String accountNo;   

    @Expose
    @SerializedName("userID")
    private String userID;
    
    /**
     * Kept as a raw int so that any numeric code deserializes, even one with no AccountType
     * constant; getAccountTypeAsEnum gives the enum view and returns null for such codes.
     */
    @Expose
    @SerializedName("accountType")
    private int accountType;   
    
    /**
     * Amounts here are binary doubles, so sums pick up rounding; for example 0.1 + 0.2 yields
     * 0.30000000000000004, and equality tests on computed balances can fail.
     */
    @Expose
    @SerializedName("cash")
    private double cash;    

    @Expose
    @SerializedName("commissionID")
    private String commissionID;   

    @Expose
    @SerializedName("currencyID")
    private String currencyID;    
    
    @Expose
    @SerializedName("defaultGoalID")
    private String defaultGoalID;   
    
    /**
     * Declared int while cash and the other amounts are double; Gson reads an int field only from
     * a whole number, so a fractional value such as 1.5 in the reply makes the whole parse fail
     * with a JsonSyntaxException.
     */
    @Expose
    @SerializedName("freeTradeBalance")
    private int freeTradeBalance;    
    
    @Expose
    @SerializedName("goodFaithViolations")
    private int goodFaithViolations;   
    
    @Expose
    @SerializedName("ibID")
    private String ibID;    
    
    @Expose
    @SerializedName("interestFree")
    private boolean interestFree;    
    
    @Expose
    @SerializedName("margin")
    private int margin;        

    @Expose
    @SerializedName("nickname")
    private String nickname;    

    /**
     * openedWhen, updatedWhen, createdWhen and bodUpdatedWhen are plain strings with no parsing
     * here; compareTo on two of them orders by characters, which matches time order only when both
     * share one fixed-width format.
     */
    @Expose
    @SerializedName("openedWhen")
    private String openedWhen;    
    
    @Expose
    @SerializedName("patternDayTrades")
    private int patternDayTrades;    
    
    @Expose
    @SerializedName("status")
    private int status;    
    
    @Expose
    @SerializedName("sweepInd")
    private boolean sweepInd;        

    @Expose
    @SerializedName("tradingType")
    private String tradingType;    
    
    @Expose
    @SerializedName("updatedWhen")
    private String updatedWhen;  
    
    @Expose
    @SerializedName("createdWhen")
    private String createdWhen;    
    
    /**
     * Each bod-prefixed amount and each rt-prefixed amount is a separate field; setting one never
     * touches its counterpart, so callers must choose which one to read.
     */
    @Expose
    @SerializedName("bodMoneyMarket")
    private double bodMoneyMarket;    
    
    @Expose
    @SerializedName("bodEquityValue")
    private double bodEquityValue;        
    
    @Expose
    @SerializedName("bodCashAvailForWith")
    private double bodCashAvailForWith;            

    @Expose
    @SerializedName("bodCashAvailForTrading")
    private double bodCashAvailForTrading;    
    
    @Expose
    @SerializedName("bodUpdatedWhen")
    private String bodUpdatedWhen;    
    
    @Expose
    @SerializedName("rtCashAvailForTrading")
    private double rtCashAvailForTrading;            
    
    @Expose
    @SerializedName("rtCashAvailForWith")
    private double rtCashAvailForWith;            
    
    @Expose
    @SerializedName("accountMgmtType")
    private int accountMgmtType;            

    @Expose
    @SerializedName("restricted")
    private boolean restricted;            
    
    @Expose
    @SerializedName("longOnly")
    private boolean longOnly;    
    
    /**
     * Gson uses this no-argument constructor when one exists, so any default assigned here or in a
     * field initializer would become the value of every key missing from the reply.
     */
    public ListAllAccountsResponse() {
        
    }

    /**
     * Thirty-one positional arguments in field-declaration order. Same-typed runs swap without a
     * compile error, for example the four bod doubles. Note that bodCashAvailForWith comes before
     * bodCashAvailForTrading, while the rt pair comes Trading first, then With, so copying one
     * pair's order onto the other swaps the values.
     */
    public ListAllAccountsResponse(String accountID, String accountNo, String userID, int accountType, double cash, String commissionID, String currencyID, String defaultGoalID, int freeTradeBalance, int goodFaithViolations, String ibID, boolean interestFree, int margin, String nickname, String openedWhen, int patternDayTrades, int status, boolean sweepInd, String tradingType, String updatedWhen, String createdWhen, double bodMoneyMarket, double bodEquityValue, double bodCashAvailForWith, double bodCashAvailForTrading, String bodUpdatedWhen, double rtCashAvailForTrading, double rtCashAvailForWith, int accountMgmtType, boolean restricted, boolean longOnly) {
        this.accountID = accountID;
        this.accountNo = accountNo;
        this.userID = userID;
        this.accountType = accountType;
        this.cash = cash;
        this.commissionID = commissionID;
        this.currencyID = currencyID;
        this.defaultGoalID = defaultGoalID;
        this.freeTradeBalance = freeTradeBalance;
        this.goodFaithViolations = goodFaithViolations;
        this.ibID = ibID;
        this.interestFree = interestFree;
        this.margin = margin;
        this.nickname = nickname;
        this.openedWhen = openedWhen;
        this.patternDayTrades = patternDayTrades;
        this.status = status;
        this.sweepInd = sweepInd;
        this.tradingType = tradingType;
        this.updatedWhen = updatedWhen;
        this.createdWhen = createdWhen;
        this.bodMoneyMarket = bodMoneyMarket;
        this.bodEquityValue = bodEquityValue;
        this.bodCashAvailForWith = bodCashAvailForWith;
        this.bodCashAvailForTrading = bodCashAvailForTrading;
        this.bodUpdatedWhen = bodUpdatedWhen;
        this.rtCashAvailForTrading = rtCashAvailForTrading;
        this.rtCashAvailForWith = rtCashAvailForWith;
        this.accountMgmtType = accountMgmtType;
        this.restricted = restricted;
        this.longOnly = longOnly;
    }

    public String getAccountID() {
        return accountID;
    }

    public int getAccountMgmtType() {
        return accountMgmtType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Scans AccountType.values(), which builds a fresh array on each call, and returns the first
     * constant whose int value equals the stored accountType, so if two constants shared a value
     * the earlier-declared one would win. For example, a bean built with the no-argument
     * constructor and never filled holds 0, and the result is whichever constant has value 0, or
     * null if none does.
     */
    public AccountType getAccountTypeAsEnum() {
        for (AccountType accountType : AccountType.values()) {
            if (accountType.value == this.accountType) {
                return accountType;
            }
        }

        // Reached when no constant matches; callers must null-check the result, since a switch on
        // a null enum throws NullPointerException.
        return null;
    }

    public double getBodCashAvailForTrading() {
        return bodCashAvailForTrading;
    }

    public double getBodCashAvailForWith() {
        return bodCashAvailForWith;
    }

    public double getBodEquityValue() {
        return bodEquityValue;
    }

    public double getBodMoneyMarket() {
        return bodMoneyMarket;
    }

    public String getBodUpdatedWhen() {
        return bodUpdatedWhen;
    }

    public double getCash() {
        return cash;
    }

    public String getCommissionID() {
        return commissionID;
    }

    public String getCreatedWhen() {
        return createdWhen;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public String getDefaultGoalID() {
        return defaultGoalID;
    }

    public int getFreeTradeBalance() {
        return freeTradeBalance;
    }

    public int getGoodFaithViolations() {
        return goodFaithViolations;
    }

    public String getIbID() {
        return ibID;
    }

    public int getMargin() {
        return margin;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenedWhen() {
        return openedWhen;
    }

    public int getPatternDayTrades() {
        return patternDayTrades;
    }

    public double getRtCashAvailForTrading() {
        return rtCashAvailForTrading;
    }

    public double getRtCashAvailForWith() {
        return rtCashAvailForWith;
    }

    public int getStatus() {
        return status;
    }

    public String getTradingType() {
        return tradingType;
    }

    public String getUpdatedWhen() {
        return updatedWhen;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isInterestFree() {
        return interestFree;
    }

    public boolean isLongOnly() {
        return longOnly;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isSweepInd() {
        return sweepInd;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public void setAccountMgmtType(int accountMgmtType) {
        this.accountMgmtType = accountMgmtType;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Stores the code with no validation; getAccountTypeAsEnum recomputes from this field each
     * time, so there is no cached enum to clear.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setBodCashAvailForTrading(double bodCashAvailForTrading) {
        this.bodCashAvailForTrading = bodCashAvailForTrading;
    }

    public void setBodCashAvailForWith(double bodCashAvailForWith) {
        this.bodCashAvailForWith = bodCashAvailForWith;
    }

    public void setBodEquityValue(double bodEquityValue) {
        this.bodEquityValue = bodEquityValue;
    }

    public void setBodMoneyMarket(double bodMoneyMarket) {
        this.bodMoneyMarket = bodMoneyMarket;
    }

    public void setBodUpdatedWhen(String bodUpdatedWhen) {
        this.bodUpdatedWhen = bodUpdatedWhen;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCommissionID(String commissionID) {
        this.commissionID = commissionID;
    }

    public void setCreatedWhen(String createdWhen) {
        this.createdWhen = createdWhen;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public void setDefaultGoalID(String defaultGoalID) {
        this.defaultGoalID = defaultGoalID;
    }

    public void setFreeTradeBalance(int freeTradeBalance) {
        this.freeTradeBalance = freeTradeBalance;
    }

    public void setGoodFaithViolations(int goodFaithViolations) {
        this.goodFaithViolations = goodFaithViolations;
    }

    public void setIbID(String ibID) {
        this.ibID = ibID;
    }

    public void setInterestFree(boolean interestFree) {
        this.interestFree = interestFree;
    }

    public void setLongOnly(boolean longOnly) {
        this.longOnly = longOnly;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenedWhen(String openedWhen) {
        this.openedWhen = openedWhen;
    }

    public void setPatternDayTrades(int patternDayTrades) {
        this.patternDayTrades = patternDayTrades;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setRtCashAvailForTrading(double rtCashAvailForTrading) {
        this.rtCashAvailForTrading = rtCashAvailForTrading;
    }

    public void setRtCashAvailForWith(double rtCashAvailForWith) {
        this.rtCashAvailForWith = rtCashAvailForWith;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSweepInd(boolean sweepInd) {
        this.sweepInd = sweepInd;
    }

    public void setTradingType(String tradingType) {
        this.tradingType = tradingType;
    }

    /**
     * Timestamp setters accept any text, including null or empty; no format check is made, so a
     * malformed value only shows up where a caller parses it.
     */
    public void setUpdatedWhen(String updatedWhen) {
        this.updatedWhen = updatedWhen;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    
}
