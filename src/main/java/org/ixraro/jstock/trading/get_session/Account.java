/*
 * Models one trading account that Gson parses from a session response, and lets it travel between
 * Android components as a Parcelable. Gson fills the annotated fields through the no-argument
 * constructor. writeToParcel flattens them into a Parcel, and CREATOR.createFromParcel builds a
 * fresh Account by reading them back in exactly the same order. The goals, orders and positions
 * lists and the nested CommissionSchedule travel along with the scalar fields.
 * getAccountTypeAsEnum maps the raw integer account type onto the AccountType enum on each call.
 */
package org.ixraro.jstock.trading.get_session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.trading.type.AccountType;

/**
 * Values are plain data with no validation. Whatever Gson or the setters supply is accepted and
 * carried through the Parcel as is.
 */
public class Account implements Parcelable
{
    /**
     * Starts null and stays null when the JSON has no goals key. The element type is Object, so
     * Gson fills the list with its generic maps, lists, numbers and strings.
     */
    @Expose
    @SerializedName("goals")
    private List<Object> goals = null;
    @Expose
    @SerializedName("orders")
    private List<Object> orders = null;
    /**
     * Like goals and orders, this list is shared by reference through its getter and setter, not
     * copied.
     */
    @Expose
    @SerializedName("positions")
    private List<Object> positions = null;
    /**
     * String identifiers are kept exactly as the JSON gives them; a missing key leaves null.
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
     * Kept as the raw integer from the JSON; getAccountTypeAsEnum translates it on demand, and
     * only the integer goes into the Parcel.
     */
    @Expose
    @SerializedName("accountType")
    private int accountType;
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
     * Primitive ints, so a missing JSON key leaves 0 rather than null.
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
     * The bod- and rt- amounts are separate doubles stored as reported; nothing in this class
     * derives one from another.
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
     * A nested object parsed by Gson. It goes into the Parcel through writeValue, so its type must
     * be one that Parcel.writeValue accepts, such as Parcelable or Serializable.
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
     * 
     * @param accountID
     * @param margin
     * @param sweepInd
     * @param bodCashAvailForWith
     * @param interestFree
     * @param goals
     * @param rtCashAvailForTrading
     * @param nickname
     * @param ibID
     * @param patternDayTrades
     * @param status
     * @param freeTradeBalance
     * @param userID
     * @param rtCashAvailForWith
     * @param updatedWhen
     * @param accountNo
     * @param goodFaithViolations
     * @param createdWhen
     * @param accountType
     * @param defaultGoalID
     * @param currencyID
     * @param commissionID
     * @param cash
     * @param orders
     * @param openedWhen
     * @param positions
     * @param commissionSchedule
     * @param tradingType
     * @param bodUpdatedWhen
     * @param bodEquityValue
     * @param bodMoneyMarket
     * @param bodCashAvailForTrading
     * @param accountMgmtType
     * @param restricted
     * @param longOnly
     */
    public Account(String accountID, String accountNo, String userID, int accountType, double cash, String commissionID, String currencyID, String defaultGoalID, int freeTradeBalance, int goodFaithViolations, String ibID, boolean interestFree, int margin, String nickname, String openedWhen, List<Object> goals, List<Object> orders, int patternDayTrades, List<Object> positions, int status, boolean sweepInd, String tradingType, String updatedWhen, String createdWhen, double bodMoneyMarket, double bodEquityValue, double bodCashAvailForWith, double bodCashAvailForTrading, String bodUpdatedWhen, double rtCashAvailForTrading, double rtCashAvailForWith, CommissionSchedule commissionSchedule, int accountMgmtType, boolean restricted, boolean longOnly) {
        // Stores every argument as given, including the list references, so later changes to a
        // passed list show up in this account. The parameter order matches the order in which
        // writeToParcel writes the fields.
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

    /**
     * Returning 0 declares that the parceled form holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * 
     * @return
     *     The goals
     */
    public List<Object> getGoals() {
        // Returns the stored list itself. It may be null for a Gson-parsed account with no goals
        // key, but an account rebuilt from a Parcel always has a non-null list here.
        return goals;
    }

    /**
     * 
     * @param goals
     *     The goals
     */
    public void setGoals(List<Object> goals) {
        // Stores the reference. writeToParcel writes the list's contents as they are at the time
        // it runs.
        this.goals = goals;
    }

    /**
     * 
     * @return
     *     The orders
     */
    public List<Object> getOrders() {
        return orders;
    }

    /**
     * 
     * @param orders
     *     The orders
     */
    public void setOrders(List<Object> orders) {
        this.orders = orders;
    }

    /**
     * 
     * @return
     *     The positions
     */
    public List<Object> getPositions() {
        return positions;
    }

    /**
     * 
     * @param positions
     *     The positions
     */
    public void setPositions(List<Object> positions) {
        this.positions = positions;
    }

    /**
     * 
     * @return
     *     The accountID
     */
    public String getAccountID() {
        return accountID;
    }

    /**
     * 
     * @param accountID
     *     The accountID
     */
    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /**
     * 
     * @return
     *     The accountNo
     */
    public String getAccountNo() {
        return accountNo;
    }

    /**
     * 
     * @param accountNo
     *     The accountNo
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * 
     * @return
     *     The userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * 
     * @param userID
     *     The userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 
     * @return
     *     The accountType
     */
    public int getAccountType() {
        return accountType;
    }

    /**
     * Scans every AccountType constant, comparing its value field to the stored integer, and
     * returns the first match. It returns null when no constant matches, so callers must handle
     * null.
     */
    public AccountType getAccountTypeAsEnum()
    {
        // values() returns a new array on each call, so each lookup allocates an array and then
        // scans it.
        for(AccountType accountType : AccountType.values())
        {
            if (accountType.value == this.accountType)
            {
                return accountType;
            }
        }

        // Reached when accountType holds an integer that no constant declares, for example a value
        // the JSON never set.
        return null;
    }

    /**
     * 
     * @param accountType
     *     The accountType
     */
    public void setAccountType(int accountType) {
        // The next getAccountTypeAsEnum call reflects the new integer, because nothing is cached.
        this.accountType = accountType;
    }

    /**
     * 
     * @return
     *     The cash
     */
    public double getCash() {
        return cash;
    }

    /**
     * 
     * @param cash
     *     The cash
     */
    public void setCash(double cash) {
        this.cash = cash;
    }

    /**
     * 
     * @return
     *     The commissionID
     */
    public String getCommissionID() {
        return commissionID;
    }

    /**
     * 
     * @param commissionID
     *     The commissionID
     */
    public void setCommissionID(String commissionID) {
        this.commissionID = commissionID;
    }

    /**
     * 
     * @return
     *     The currencyID
     */
    public String getCurrencyID() {
        return currencyID;
    }

    /**
     * 
     * @param currencyID
     *     The currencyID
     */
    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    /**
     * 
     * @return
     *     The defaultGoalID
     */
    public String getDefaultGoalID() {
        return defaultGoalID;
    }

    /**
     * 
     * @param defaultGoalID
     *     The defaultGoalID
     */
    public void setDefaultGoalID(String defaultGoalID) {
        this.defaultGoalID = defaultGoalID;
    }

    /**
     * 
     * @return
     *     The freeTradeBalance
     */
    public int getFreeTradeBalance() {
        return freeTradeBalance;
    }

    /**
     * 
     * @param freeTradeBalance
     *     The freeTradeBalance
     */
    public void setFreeTradeBalance(int freeTradeBalance) {
        this.freeTradeBalance = freeTradeBalance;
    }

    /**
     * 
     * @return
     *     The goodFaithViolations
     */
    public int getGoodFaithViolations() {
        return goodFaithViolations;
    }

    /**
     * 
     * @param goodFaithViolations
     *     The goodFaithViolations
     */
    public void setGoodFaithViolations(int goodFaithViolations) {
        this.goodFaithViolations = goodFaithViolations;
    }

    /**
     * 
     * @return
     *     The ibID
     */
    public String getIbID() {
        return ibID;
    }

    /**
     * 
     * @param ibID
     *     The ibID
     */
    public void setIbID(String ibID) {
        this.ibID = ibID;
    }

    /**
     * 
     * @return
     *     The interestFree
     */
    public boolean isInterestFree() {
        return interestFree;
    }

    /**
     * 
     * @param interestFree
     *     The interestFree
     */
    public void setInterestFree(boolean interestFree) {
        this.interestFree = interestFree;
    }

    /**
     * 
     * @return
     *     The margin
     */
    public int getMargin() {
        return margin;
    }

    /**
     * 
     * @param margin
     *     The margin
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * 
     * @return
     *     The nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 
     * @param nickname
     *     The nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 
     * @return
     *     The openedWhen
     */
    public String getOpenedWhen() {
        return openedWhen;
    }

    /**
     * 
     * @param openedWhen
     *     The openedWhen
     */
    public void setOpenedWhen(String openedWhen) {
        this.openedWhen = openedWhen;
    }

    /**
     * 
     * @return
     *     The patternDayTrades
     */
    public int getPatternDayTrades() {
        return patternDayTrades;
    }

    /**
     * 
     * @param patternDayTrades
     *     The patternDayTrades
     */
    public void setPatternDayTrades(int patternDayTrades) {
        this.patternDayTrades = patternDayTrades;
    }

    /**
     * 
     * @return
     *     The status
     */
    public int getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The sweepInd
     */
    public boolean isSweepInd() {
        return sweepInd;
    }

    /**
     * 
     * @param sweepInd
     *     The sweepInd
     */
    public void setSweepInd(boolean sweepInd) {
        this.sweepInd = sweepInd;
    }

    /**
     * 
     * @return
     *     The tradingType
     */
    public String getTradingType() {
        return tradingType;
    }

    /**
     * 
     * @param tradingType
     *     The tradingType
     */
    public void setTradingType(String tradingType) {
        this.tradingType = tradingType;
    }

    /**
     * 
     * @return
     *     The updatedWhen
     */
    public String getUpdatedWhen() {
        return updatedWhen;
    }

    /**
     * 
     * @param updatedWhen
     *     The updatedWhen
     */
    public void setUpdatedWhen(String updatedWhen) {
        this.updatedWhen = updatedWhen;
    }

    /**
     * 
     * @return
     *     The createdWhen
     */
    public String getCreatedWhen() {
        return createdWhen;
    }

    /**
     * 
     * @param createdWhen
     *     The createdWhen
     */
    public void setCreatedWhen(String createdWhen) {
        this.createdWhen = createdWhen;
    }

    /**
     * 
     * @return
     *     The bodMoneyMarket
     */
    public double getBodMoneyMarket() {
        return bodMoneyMarket;
    }

    /**
     * 
     * @param bodMoneyMarket
     *     The bodMoneyMarket
     */
    public void setBodMoneyMarket(double bodMoneyMarket) {
        this.bodMoneyMarket = bodMoneyMarket;
    }

    /**
     * 
     * @return
     *     The bodEquityValue
     */
    public double getBodEquityValue() {
        return bodEquityValue;
    }

    /**
     * 
     * @param bodEquityValue
     *     The bodEquityValue
     */
    public void setBodEquityValue(double bodEquityValue) {
        this.bodEquityValue = bodEquityValue;
    }

    /**
     * 
     * @return
     *     The bodCashAvailForWith
     */
    public double getBodCashAvailForWith() {
        return bodCashAvailForWith;
    }

    /**
     * 
     * @param bodCashAvailForWith
     *     The bodCashAvailForWith
     */
    public void setBodCashAvailForWith(double bodCashAvailForWith) {
        this.bodCashAvailForWith = bodCashAvailForWith;
    }

    /**
     * 
     * @return
     *     The bodCashAvailForTrading
     */
    public double getBodCashAvailForTrading() {
        return bodCashAvailForTrading;
    }

    /**
     * 
     * @param bodCashAvailForTrading
     *     The bodCashAvailForTrading
     */
    public void setBodCashAvailForTrading(double bodCashAvailForTrading) {
        this.bodCashAvailForTrading = bodCashAvailForTrading;
    }

    /**
     * 
     * @return
     *     The bodUpdatedWhen
     */
    public String getBodUpdatedWhen() {
        return bodUpdatedWhen;
    }

    /**
     * 
     * @param bodUpdatedWhen
     *     The bodUpdatedWhen
     */
    public void setBodUpdatedWhen(String bodUpdatedWhen) {
        this.bodUpdatedWhen = bodUpdatedWhen;
    }

    /**
     * 
     * @return
     *     The rtCashAvailForTrading
     */
    public double getRtCashAvailForTrading() {
        return rtCashAvailForTrading;
    }

    /**
     * 
     * @param rtCashAvailForTrading
     *     The rtCashAvailForTrading
     */
    public void setRtCashAvailForTrading(double rtCashAvailForTrading) {
        this.rtCashAvailForTrading = rtCashAvailForTrading;
    }

    /**
     * 
     * @return
     *     The rtCashAvailForWith
     */
    public double getRtCashAvailForWith() {
        return rtCashAvailForWith;
    }

    /**
     * 
     * @param rtCashAvailForWith
     *     The rtCashAvailForWith
     */
    public void setRtCashAvailForWith(double rtCashAvailForWith) {
        this.rtCashAvailForWith = rtCashAvailForWith;
    }

    /**
     * 
     * @return
     *     The commissionSchedule
     */
    public CommissionSchedule getCommissionSchedule() {
        // Returns the same nested object that is stored, so changes made through it change this
        // account.
        return commissionSchedule;
    }

    /**
     * 
     * @param commissionSchedule
     *     The commissionSchedule
     */
    public void setCommissionSchedule(CommissionSchedule commissionSchedule) {
        this.commissionSchedule = commissionSchedule;
    }

    /**
     * 
     * @return
     *     The accountMgmtType
     */
    public int getAccountMgmtType() {
        return accountMgmtType;
    }

    /**
     * 
     * @param accountMgmtType
     *     The accountMgmtType
     */
    public void setAccountMgmtType(int accountMgmtType) {
        this.accountMgmtType = accountMgmtType;
    }

    /**
     * 
     * @return
     *     The restricted
     */
    public boolean isRestricted() {
        return restricted;
    }

    /**
     * 
     * @param restricted
     *     The restricted
     */
    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /**
     * 
     * @return
     *     The longOnly
     */
    public boolean isLongOnly() {
        return longOnly;
    }

    /**
     * 
     * @param longOnly
     *     The longOnly
     */
    public void setLongOnly(boolean longOnly) {
        this.longOnly = longOnly;
    }

    /**
     * Writes the fields in a fixed sequence that createFromParcel reads back one for one. Adding,
     * removing or moving a write without the matching read shifts every later value, which leads
     * to wrong fields or a ClassCastException on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each entry, so Strings may be null and primitives are
        // boxed as Integer, Double or Boolean.
        dest.writeValue(accountID);
        dest.writeValue(accountNo);
        dest.writeValue(userID);
        // Only the raw integer is written; the enum form is recomputed from it after unparcelling.
        dest.writeValue(accountType);
        dest.writeValue(cash);
        dest.writeValue(commissionID);
        dest.writeValue(currencyID);
        dest.writeValue(defaultGoalID);
        dest.writeValue(freeTradeBalance);
        dest.writeValue(goodFaithViolations);
        dest.writeValue(ibID);
        dest.writeValue(interestFree);
        dest.writeValue(margin);
        dest.writeValue(nickname);
        dest.writeValue(openedWhen);
        // The lists are written between the scalars: goals and orders follow openedWhen, and
        // positions follows patternDayTrades. This order matches neither the field declarations
        // nor any sorting, only the reads in createFromParcel.
        dest.writeList(goals);
        dest.writeList(orders);
        dest.writeValue(patternDayTrades);
        dest.writeList(positions);
        dest.writeValue(status);
        dest.writeValue(sweepInd);
        dest.writeValue(tradingType);
        dest.writeValue(updatedWhen);
        dest.writeValue(createdWhen);
        dest.writeValue(bodMoneyMarket);
        dest.writeValue(bodEquityValue);
        dest.writeValue(bodCashAvailForWith);
        dest.writeValue(bodCashAvailForTrading);
        dest.writeValue(bodUpdatedWhen);
        dest.writeValue(rtCashAvailForTrading);
        dest.writeValue(rtCashAvailForWith);
        // Written with writeValue like the scalars, so it must be read with readValue at the same
        // position.
        dest.writeValue(commissionSchedule);
        dest.writeValue(accountMgmtType);
        dest.writeValue(restricted);
        dest.writeValue(longOnly);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild Account instances from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public final static Creator<Account> CREATOR = new Creator<Account>() {

        // Reads the exact sequence that writeToParcel wrote. Each primitive comes back boxed and
        // is unboxed on assignment, so each cast must match the type that was written: an int
        // field needs Integer and a double field needs Double.
        @Override
        public Account createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so any field not read below keeps its Java
            // default.
            Account account = new Account();
            // String.class and int.class both return null from getClassLoader, and that is enough
            // for readValue to read Strings and boxed primitives.
            account.accountID = (String) source.readValue(String.class.getClassLoader());
            account.accountNo = (String) source.readValue(String.class.getClassLoader());
            account.userID = (String) source.readValue(String.class.getClassLoader());
            // The Integer cast matches the type tag that writeValue recorded for the int, and
            // unboxing then assigns the primitive field.
            account.accountType = (Integer) source.readValue(int.class.getClassLoader());
            account.cash = (Double) source.readValue(double.class.getClassLoader());
            account.commissionID = (String) source.readValue(String.class.getClassLoader());
            account.currencyID = (String) source.readValue(String.class.getClassLoader());
            account.defaultGoalID = (String) source.readValue(String.class.getClassLoader());
            account.freeTradeBalance = (Integer) source.readValue(int.class.getClassLoader());
            account.goodFaithViolations = (Integer) source.readValue(int.class.getClassLoader());
            account.ibID = (String) source.readValue(String.class.getClassLoader());
            account.interestFree = (Boolean) source.readValue(boolean.class.getClassLoader());
            account.margin = (Integer) source.readValue(int.class.getClassLoader());
            account.nickname = (String) source.readValue(String.class.getClassLoader());
            account.openedWhen = (String) source.readValue(String.class.getClassLoader());
            // readList fills an existing list, so the lists must not be null here.
            account.goals = new ArrayList<Object>();
            source.readList(account.goals, Object.class.getClassLoader());
            account.orders = new ArrayList<Object>();
            source.readList(account.orders, Object.class.getClassLoader());
            // Read between orders and positions because writeToParcel wrote patternDayTrades at
            // that point.
            account.patternDayTrades = (Integer) source.readValue(int.class.getClassLoader());
            account.positions = new ArrayList<Object>();
            source.readList(account.positions, Object.class.getClassLoader());
            account.status = (Integer) source.readValue(int.class.getClassLoader());
            account.sweepInd = (Boolean) source.readValue(boolean.class.getClassLoader());
            account.tradingType = (String) source.readValue(String.class.getClassLoader());
            account.updatedWhen = (String) source.readValue(String.class.getClassLoader());
            account.createdWhen = (String) source.readValue(String.class.getClassLoader());
            account.bodMoneyMarket = (Double) source.readValue(double.class.getClassLoader());
            account.bodEquityValue = (Double) source.readValue(double.class.getClassLoader());
            account.bodCashAvailForWith = (Double) source.readValue(double.class.getClassLoader());
            account.bodCashAvailForTrading = (Double) source.readValue(double.class.getClassLoader());
            account.bodUpdatedWhen = (String) source.readValue(String.class.getClassLoader());
            account.rtCashAvailForTrading = (Double) source.readValue(double.class.getClassLoader());
            account.rtCashAvailForWith = (Double) source.readValue(double.class.getClassLoader());
            // The CommissionSchedule class's own loader is passed so that readValue can create
            // that type from its parceled form.
            account.commissionSchedule = (CommissionSchedule) source.readValue(CommissionSchedule.class.getClassLoader());
            account.accountMgmtType = (Integer) source.readValue(int.class.getClassLoader());
            account.restricted = (Boolean) source.readValue(boolean.class.getClassLoader());
            account.longOnly = (Boolean) source.readValue(boolean.class.getClassLoader());
            // Every written value has now been read, so the Parcel's position is just past this
            // Account's data; this matters when the account is nested inside a larger Parcel.
            return account;
        }

        @Override
        public Account[] newArray(int size) {
            // Used when a Parcel rebuilds an array of Account. The array starts with size null
            // entries, which the caller then fills.
            return (new Account[size]);
        }

    };

}
