/*
 * Gson model of a stock's key statistics, filled from the JSON keys named in SerializedName. Only
 * the company name, dividend yield and P/E ratio have getters. The other fields are parsed but
 * held privately. Missing keys leave numbers at 0 and strings at null, so a yield or ratio of 0
 * can mean the value was absent.
 */
package stockdata;

import com.google.gson.annotations.SerializedName;

final public class Stats {
    public final String getCompanyName() { return companyName; }

    public final double getDividendYield() { return dividendYield; }

    public final double getPeRatio() { return peRatio; }

    /**
     * The date fields stay as strings, and no date parsing happens in this class.
     */
    @SerializedName("nextEarningsDate")
    private String nextEarningsDate;

    @SerializedName("exDividendDate")
    private String exDividendDate;

    @SerializedName("peRatio")
    private double peRatio;

    @SerializedName("beta")
    private double beta;

    @SerializedName("week52change")
    private double week52change;

    @SerializedName("week52high")
    private double week52high;

    @SerializedName("week52low")
    private double week52low;

    /**
     * marketcap and employees are long, so a fractional JSON value fails to parse into them.
     */
    @SerializedName("marketcap")
    private long marketcap;

    @SerializedName("employees")
    private long employees;

    @SerializedName("day200MovingAvg")
    private double day200MovingAvg;

    @SerializedName("day50MovingAvg")
    private double day50MovingAvg;

    /**
     * The JSON key float cannot be a Java field name, so it maps to floatShares.
     */
    @SerializedName("float")
    private double floatShares;

    @SerializedName("avg10Volume")
    private double avg10Volume;

    @SerializedName("avg30Volume")
    private double avg30Volume;

    @SerializedName("ttmEPS")
    private double ttmEPS;

    @SerializedName("ttmDividendRate")
    private double ttmDividendRate;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("sharesOutstanding")
    private double sharesOutstanding;

    @SerializedName("maxChangePercent")
    private double maxChangePercent;

    @SerializedName("year5ChangePercent")
    private double year5ChangePercent;

    @SerializedName("year2ChangePercent")
    private double year2ChangePercent;

    @SerializedName("year1ChangePercent")
    private double year1ChangePercent;

    @SerializedName("ytdChangePercent")
    private double ytdChangePercent;

    @SerializedName("month6ChangePercent")
    private double month6ChangePercent;

    @SerializedName("month3ChangePercent")
    private double month3ChangePercent;

    @SerializedName("month1ChangePercent")
    private double month1ChangePercent;

    @SerializedName("day30ChangePercent")
    private double day30ChangePercent;

    @SerializedName("day5ChangePercent")
    private double day5ChangePercent;

    @SerializedName("nextDividendDate")
    private String nextDividendDate;

    /**
     * Returned by getDividendYield exactly as parsed, with no scaling.
     */
    @SerializedName("dividendYield")
    private double dividendYield;
}
