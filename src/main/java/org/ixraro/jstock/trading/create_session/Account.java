/*
 * Models one trading account decoded from JSON, which Gson fills field by field using the keys
 * named in @SerializedName. Identifiers and timestamps stay as raw strings, balances are doubles,
 * and type, status and several counters arrive as plain ints. getTypeAsEnum and getStatusAsEnum
 * are the only methods that interpret a value, turning the type and status codes into AccountType
 * and AccountStatus constants or null. A nested CommissionSchedule and three loosely typed lists
 * complete the data, and unlike the request classes it has no Parcel code.
 */
package org.ixraro.jstock.trading.create_session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.ixraro.jstock.trading.type.AccountStatus;
import org.ixraro.jstock.trading.type.AccountType;

/**
 * Gson creates instances through the no-arg constructor, so any key missing from the JSON leaves
 * its field at the Java default: null for strings, lists and the schedule, 0 for numbers and false
 * for booleans.
 */
public class Account {

    /**
     * IDs and the account number are kept as strings exactly as received, so leading zeros and any
     * non-digit characters survive untouched.
     */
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
     * Raw code that getTypeAsEnum matches against AccountType's value field; a code that no
     * constant carries stays here unchanged even though the enum lookup yields null.
     */
    @Expose
    @SerializedName("accountType")
    private int accountType;

    /**
     * Money is held as a binary double, so arithmetic is approximate: 0.1 + 0.2 gives
     * 0.30000000000000004, and code that displays or compares amounts has to round.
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
     * Counters are ints, so a fractional JSON value such as 1.5 makes Gson's number reading fail
     * instead of truncating, while a JSON null leaves the default 0.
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
     * Timestamps are stored as unparsed strings; their format is whatever the JSON carries, and
     * nothing in this class checks or converts it.
     */
    @Expose
    @SerializedName("openedWhen")
    private String openedWhen;
    /**
     * With Object as the element type, Gson builds each element from its JSON shape: objects
     * become maps, arrays become lists and numbers become Double, so an integer 5 reads back as
     * 5.0. The explicit null is what remains when the key is absent.
     */
    @Expose
    @SerializedName("goals")
    private List<Object> goals = null;
    @Expose
    @SerializedName("orders")
    private List<Object> orders = null;

    @Expose
    @SerializedName("patternDayTrades")
    private int patternDayTrades;

    @Expose
    @SerializedName("positions")
    private List<Object> positions = null;

    /**
     * Raw status code that getStatusAsEnum translates; when the key is missing it stays 0, which
     * maps to whichever AccountStatus constant has value 0, or to null if none does.
     */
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
     * The four bod-prefixed amounts sit beside the bodUpdatedWhen string; none of them is derived
     * from cash or from the rt-prefixed pair below, and each is copied straight from its own JSON
     * key.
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

    /**
     * Gson decodes the nested JSON object into a CommissionSchedule; the field is null when the
     * key is missing or its value is JSON null.
     */
    @Expose
    @SerializedName("commissionSchedule")
    private CommissionSchedule commissionSchedule;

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
     * No args constructor for use in serialization
     * 
     */
    public Account() {
    }

    /**
     * Assigns every field in declaration order without validation; the three lists and the
     * schedule are stored as the same references the caller passed, so later changes to those
     * objects show through the getters.
     */
    public Account(String accountID, String accountNo, String userID, int accountType, double cash, String commissionID, String currencyID, String defaultGoalID, int freeTradeBalance, int goodFaithViolations, String ibID, boolean interestFree, int margin, String nickname, String openedWhen, List<Object> goals, List<Object> orders, int patternDayTrades, List<Object> positions, int status, boolean sweepInd, String tradingType, String updatedWhen, String createdWhen, double bodMoneyMarket, double bodEquityValue, double bodCashAvailForWith, double bodCashAvailForTrading, String bodUpdatedWhen, double rtCashAvailForTrading, double rtCashAvailForWith, CommissionSchedule commissionSchedule, int accountMgmtType, boolean restricted, boolean longOnly) {
        super();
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
        this.goals = goals;
        this.orders = orders;
        this.patternDayTrades = patternDayTrades;
        this.positions = positions;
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
        this.commissionSchedule = commissionSchedule;
        this.accountMgmtType = accountMgmtType;
        this.restricted = restricted;
        this.longOnly = longOnly;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Accepts any int; nothing checks it against AccountType until getTypeAsEnum is called.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public String getCommissionID() {
        return commissionID;
    }

    public void setCommissionID(String commissionID) {
        this.commissionID = commissionID;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public String getDefaultGoalID() {
        return defaultGoalID;
    }

    public void setDefaultGoalID(String defaultGoalID) {
        this.defaultGoalID = defaultGoalID;
    }

    public int getFreeTradeBalance() {
        return freeTradeBalance;
    }

    public void setFreeTradeBalance(int freeTradeBalance) {
        this.freeTradeBalance = freeTradeBalance;
    }

    public int getGoodFaithViolations() {
        return goodFaithViolations;
    }

    public void setGoodFaithViolations(int goodFaithViolations) {
        this.goodFaithViolations = goodFaithViolations;
    }

    public String getIbID() {
        return ibID;
    }

    public void setIbID(String ibID) {
        this.ibID = ibID;
    }

    public boolean isInterestFree() {
        return interestFree;
    }

    public void setInterestFree(boolean interestFree) {
        this.interestFree = interestFree;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenedWhen() {
        return openedWhen;
    }

    public void setOpenedWhen(String openedWhen) {
        this.openedWhen = openedWhen;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it alter this
     * account's data.
     */
    public List<Object> getGoals() {
        return goals;
    }

    public void setGoals(List<Object> goals) {
        this.goals = goals;
    }

    public List<Object> getOrders() {
        return orders;
    }

    public void setOrders(List<Object> orders) {
        this.orders = orders;
    }

    public int getPatternDayTrades() {
        return patternDayTrades;
    }

    public void setPatternDayTrades(int patternDayTrades) {
        this.patternDayTrades = patternDayTrades;
    }

    public List<Object> getPositions() {
        return positions;
    }

    public void setPositions(List<Object> positions) {
        this.positions = positions;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; an unmatched code surfaces only as null from getStatusAsEnum.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSweepInd() {
        return sweepInd;
    }

    public void setSweepInd(boolean sweepInd) {
        this.sweepInd = sweepInd;
    }

    public String getTradingType() {
        return tradingType;
    }

    public void setTradingType(String tradingType) {
        this.tradingType = tradingType;
    }

    public String getUpdatedWhen() {
        return updatedWhen;
    }

    public void setUpdatedWhen(String updatedWhen) {
        this.updatedWhen = updatedWhen;
    }

    public String getCreatedWhen() {
        return createdWhen;
    }

    public void setCreatedWhen(String createdWhen) {
        this.createdWhen = createdWhen;
    }

    public double getBodMoneyMarket() {
        return bodMoneyMarket;
    }

    public void setBodMoneyMarket(double bodMoneyMarket) {
        this.bodMoneyMarket = bodMoneyMarket;
    }

    public double getBodEquityValue() {
        return bodEquityValue;
    }

    public void setBodEquityValue(double bodEquityValue) {
        this.bodEquityValue = bodEquityValue;
    }

    public double getBodCashAvailForWith() {
        return bodCashAvailForWith;
    }

    public void setBodCashAvailForWith(double bodCashAvailForWith) {
        this.bodCashAvailForWith = bodCashAvailForWith;
    }

    public double getBodCashAvailForTrading() {
        return bodCashAvailForTrading;
    }

    public void setBodCashAvailForTrading(double bodCashAvailForTrading) {
        this.bodCashAvailForTrading = bodCashAvailForTrading;
    }

    public String getBodUpdatedWhen() {
        return bodUpdatedWhen;
    }

    public void setBodUpdatedWhen(String bodUpdatedWhen) {
        this.bodUpdatedWhen = bodUpdatedWhen;
    }

    public double getRtCashAvailForTrading() {
        return rtCashAvailForTrading;
    }

    public void setRtCashAvailForTrading(double rtCashAvailForTrading) {
        this.rtCashAvailForTrading = rtCashAvailForTrading;
    }

    public double getRtCashAvailForWith() {
        return rtCashAvailForWith;
    }

    public void setRtCashAvailForWith(double rtCashAvailForWith) {
        this.rtCashAvailForWith = rtCashAvailForWith;
    }

    public CommissionSchedule getCommissionSchedule() {
        return commissionSchedule;
    }

    public void setCommissionSchedule(CommissionSchedule commissionSchedule) {
        this.commissionSchedule = commissionSchedule;
    }

    public int getAccountMgmtType() {
        return accountMgmtType;
    }

    public void setAccountMgmtType(int accountMgmtType) {
        this.accountMgmtType = accountMgmtType;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isLongOnly() {
        return longOnly;
    }

    public void setLongOnly(boolean longOnly) {
        this.longOnly = longOnly;
    }

    /**
     * Scans AccountType.values() for a constant whose value equals accountType. If a constant has
     * value 2 and accountType is 2, that constant is returned; if accountType is 99 and no
     * constant matches, the loop ends and null comes back, so callers must handle null.
     */
    public AccountType getTypeAsEnum() {
        // values() returns a new copy of the constants on each call, and the scan is linear in
        // their number.
        for (AccountType v : AccountType.values()) {
            // Compares ints with ==, so codes must match exactly; if two constants shared a value,
            // the one declared first would win.
            if (v.value == accountType) {
                return v;
            }
        }

        // Unknown type.
        return null;
    }

    /**
     * Uses the same lookup as getTypeAsEnum, against AccountStatus and the status field; an
     * unmatched code, including the default 0 when no constant uses it, yields null.
     */
    public AccountStatus getStatusAsEnum() {
        for (AccountStatus v : AccountStatus.values()) {
            if (v.value == status) {
                return v;
            }
        }

        // Unknown status.
        return null;
    }
}
