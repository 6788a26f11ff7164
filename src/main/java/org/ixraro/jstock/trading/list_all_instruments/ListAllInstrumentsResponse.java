/*
 * Carries one instrument entry between JSON and Java through Gson, each field bound by
 * @SerializedName to a JSON key spelled like the field. Numeric codes such as the trade status
 * stay raw ints. getTradeStatusAsEnum is the one method that turns a stored value into something
 * else, by looking it up among the TradeStatus constants. Other getters and setters only read and
 * write their field, with no checks on ranges or on how fields relate to each other.
 */
package org.ixraro.jstock.trading.list_all_instruments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.ixraro.jstock.trading.type.TradeStatus;

public class ListAllInstrumentsResponse {
  
  /**
   * The explicit null matches the field default. When the JSON has no "tags" key the list stays
   * null, so callers of getTags must handle null as well as an empty list.
   */
  @Expose
  @SerializedName("tags")
  private List<String> tags = null;
  @Expose
  @SerializedName("instrumentID")
  private String instrumentID;
  @Expose
  @SerializedName("name")
  private String name;
  @Expose
  @SerializedName("currencyID")
  private String currencyID;
  @Expose
  @SerializedName("exchangeID")
  private String exchangeID;
  @Expose
  @SerializedName("limitStatus")
  private int limitStatus;
  @Expose
  @SerializedName("instrumentTypeID")
  private int instrumentTypeID;
  /**
   * This and longOnly below are two separate fields read from two different JSON keys,
   * "isLongOnly" and "longOnly", and nothing keeps them in step. The getter for this one is
   * isIsLongOnly, not isLongOnly.
   */
  @Expose
  @SerializedName("isLongOnly")
  private boolean isLongOnly;
  @Expose
  @SerializedName("marginCurrencyID")
  private String marginCurrencyID;
  /**
   * The three order size values are stored as given. Nothing here checks that the minimum is at
   * most the maximum or that the step is positive.
   */
  @Expose
  @SerializedName("orderSizeMax")
  private double orderSizeMax;
  @Expose
  @SerializedName("orderSizeMin")
  private double orderSizeMin;
  @Expose
  @SerializedName("orderSizeStep")
  private double orderSizeStep;
  @Expose
  @SerializedName("ratePrecision")
  private int ratePrecision;
  @Expose
  @SerializedName("symbol")
  private String symbol;
  /**
   * Raw numeric code from the JSON. It is 0 when the key is absent, and getTradeStatusAsEnum maps
   * that to a constant only if one has valueAsInt 0.
   */
  @Expose
  @SerializedName("tradeStatus")
  private int tradeStatus;
  @Expose
  @SerializedName("tradingHours")
  private String tradingHours;
  @Expose
  @SerializedName("uom")
  private String uom;
  @Expose
  @SerializedName("urlInvestor")
  private String urlInvestor;
  @Expose
  @SerializedName("chaikinPgr")
  private String chaikinPgr;
  /**
   * Like the other primitive fields, this keeps 0.0 when its key is absent or null, so a zero
   * price cannot be told apart from a missing one here.
   */
  @Expose
  @SerializedName("priorClose")
  private double priorClose;
  @Expose
  @SerializedName("nameLower")
  private String nameLower;
  @Expose
  @SerializedName("underlyingID")
  private String underlyingID;
  @Expose
  @SerializedName("marketState")
  private int marketState;
  @Expose
  @SerializedName("minTic")
  private int minTic;
  @Expose
  @SerializedName("pipMultiplier")
  private int pipMultiplier;
  @Expose
  @SerializedName("rebateSpread")
  private int rebateSpread;
  @Expose
  @SerializedName("longOnly")
  private boolean longOnly;
  @Expose
  @SerializedName("rateAsk")
  private double rateAsk;
  @Expose
  @SerializedName("rateBid")
  private double rateBid;

  public ListAllInstrumentsResponse() {
  }

  /**
   * The parameter order differs from the field order: tags comes after symbol here but is declared
   * first, so positional calls must follow this list, not the fields. The given list reference is
   * stored as is.
   */
  public ListAllInstrumentsResponse(
      String instrumentID,
      String name,
      String currencyID,
      String exchangeID,
      int limitStatus,
      int instrumentTypeID,
      boolean isLongOnly,
      String marginCurrencyID,
      double orderSizeMax,
      double orderSizeMin,
      double orderSizeStep,
      int ratePrecision,
      String symbol,
      List<String> tags,
      int tradeStatus,
      String tradingHours,
      String uom,
      String urlInvestor,
      String chaikinPgr,
      double priorClose,
      String nameLower,
      String underlyingID,
      int marketState,
      int minTic,
      int pipMultiplier,
      int rebateSpread,
      boolean longOnly,
      double rateAsk,
      double rateBid)
  {
    this.instrumentID = instrumentID;
    this.name = name;
    this.currencyID = currencyID;
    this.exchangeID = exchangeID;
    this.limitStatus = limitStatus;
    this.instrumentTypeID = instrumentTypeID;
    this.isLongOnly = isLongOnly;
    this.marginCurrencyID = marginCurrencyID;
    this.orderSizeMax = orderSizeMax;
    this.orderSizeMin = orderSizeMin;
    this.orderSizeStep = orderSizeStep;
    this.ratePrecision = ratePrecision;
    this.symbol = symbol;
    this.tags = tags;
    this.tradeStatus = tradeStatus;
    this.tradingHours = tradingHours;
    this.uom = uom;
    this.urlInvestor = urlInvestor;
    this.chaikinPgr = chaikinPgr;
    this.priorClose = priorClose;
    this.nameLower = nameLower;
    this.underlyingID = underlyingID;
    this.marketState = marketState;
    this.minTic = minTic;
    this.pipMultiplier = pipMultiplier;
    this.rebateSpread = rebateSpread;
    this.longOnly = longOnly;
    this.rateAsk = rateAsk;
    this.rateBid = rateBid;
  }

  public String getChaikinPgr() {
    return chaikinPgr;
  }

  public String getCurrencyID() {
    return currencyID;
  }

  public String getExchangeID() {
    return exchangeID;
  }

  public String getInstrumentID() {
    return instrumentID;
  }

  public int getInstrumentTypeID() {
    return instrumentTypeID;
  }

  public int getLimitStatus() {
    return limitStatus;
  }

  public String getMarginCurrencyID() {
    return marginCurrencyID;
  }

  public int getMarketState() {
    return marketState;
  }

  public int getMinTic() {
    return minTic;
  }

  public String getName() {
    return name;
  }

  public String getNameLower() {
    return nameLower;
  }

  public double getOrderSizeMax() {
    return orderSizeMax;
  }

  public double getOrderSizeMin() {
    return orderSizeMin;
  }

  public double getOrderSizeStep() {
    return orderSizeStep;
  }

  public int getPipMultiplier() {
    return pipMultiplier;
  }

  public double getPriorClose() {
    return priorClose;
  }

  public double getRateAsk() {
    return rateAsk;
  }

  public double getRateBid() {
    return rateBid;
  }

  public int getRatePrecision() {
    return ratePrecision;
  }

  public int getRebateSpread() {
    return rebateSpread;
  }

  public String getSymbol() {
    return symbol;
  }

  /**
   * Returns the stored list itself, so changes made through it change this object. The value may
   * be null.
   */
  public List<String> getTags() {
    return tags;
  }

  public int getTradeStatus() {
    return tradeStatus;
  }

  /**
   * Scans TradeStatus.values() in declaration order and returns the first constant whose
   * valueAsInt equals the stored code. A code that no constant carries lets the loop finish and
   * returns null, so callers must check for null before using the result.
   */
  public TradeStatus getTradeStatusAsEnum() {
    for (TradeStatus tradeStatus : TradeStatus.values()) {
      if (tradeStatus.valueAsInt == this.tradeStatus) {
        return tradeStatus;
      }
    }
    return null;
  }

  public String getTradingHours() {
    return tradingHours;
  }

  public String getUnderlyingID() {
    return underlyingID;
  }

  public String getUom() {
    return uom;
  }

  public String getUrlInvestor() {
    return urlInvestor;
  }

  /**
   * Reads the field filled from the "isLongOnly" key; isLongOnly() below reads the separate field
   * filled from "longOnly".
   */
  public boolean isIsLongOnly() {
    return isLongOnly;
  }

  public boolean isLongOnly() {
    return longOnly;
  }

  public void setChaikinPgr(String chaikinPgr) {
    this.chaikinPgr = chaikinPgr;
  }

  public void setCurrencyID(String currencyID) {
    this.currencyID = currencyID;
  }

  public void setExchangeID(String exchangeID) {
    this.exchangeID = exchangeID;
  }

  public void setInstrumentID(String instrumentID) {
    this.instrumentID = instrumentID;
  }

  public void setInstrumentTypeID(int instrumentTypeID) {
    this.instrumentTypeID = instrumentTypeID;
  }

  public void setIsLongOnly(boolean isLongOnly) {
    this.isLongOnly = isLongOnly;
  }

  public void setLimitStatus(int limitStatus) {
    this.limitStatus = limitStatus;
  }

  public void setLongOnly(boolean longOnly) {
    this.longOnly = longOnly;
  }

  public void setMarginCurrencyID(String marginCurrencyID) {
    this.marginCurrencyID = marginCurrencyID;
  }

  public void setMarketState(int marketState) {
    this.marketState = marketState;
  }

  public void setMinTic(int minTic) {
    this.minTic = minTic;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNameLower(String nameLower) {
    this.nameLower = nameLower;
  }

  public void setOrderSizeMax(double orderSizeMax) {
    this.orderSizeMax = orderSizeMax;
  }

  public void setOrderSizeMin(double orderSizeMin) {
    this.orderSizeMin = orderSizeMin;
  }

  public void setOrderSizeStep(double orderSizeStep) {
    this.orderSizeStep = orderSizeStep;
  }

  public void setPipMultiplier(int pipMultiplier) {
    this.pipMultiplier = pipMultiplier;
  }

  public void setPriorClose(double priorClose) {
    this.priorClose = priorClose;
  }

  public void setRateAsk(double rateAsk) {
    this.rateAsk = rateAsk;
  }

  public void setRateBid(double rateBid) {
    this.rateBid = rateBid;
  }

  public void setRatePrecision(int ratePrecision) {
    this.ratePrecision = ratePrecision;
  }

  public void setRebateSpread(int rebateSpread) {
    this.rebateSpread = rebateSpread;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  /**
   * Stores the given reference without copying, so later changes to the caller's list show up
   * here.
   */
  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  public void setTradeStatus(int tradeStatus) {
    this.tradeStatus = tradeStatus;
  }

  public void setTradingHours(String tradingHours) {
    this.tradingHours = tradingHours;
  }

  public void setUnderlyingID(String underlyingID) {
    this.underlyingID = underlyingID;
  }

  public void setUom(String uom) {
    this.uom = uom;
  }

  public void setUrlInvestor(String urlInvestor) {
    this.urlInvestor = urlInvestor;
  }

}
