package stockdata;

import json.FieldName;

final public class Stats {
    public final String getCompanyName() { return companyName; }

    public final double getDividendYield() { return dividendYield; }

    public final double getPeRatio() { return peRatio; }

    /**
     * Date values are kept as raw strings. Nothing parses them in this class.
     */
    @FieldName("nextEarningsDate")
    private String nextEarningsDate;

    @FieldName("exDividendDate")
    private String exDividendDate;

    @FieldName("peRatio")
    private double peRatio;

    @FieldName("beta")
    private double beta;

    /**
     * Keys here are lowercase ("week52high", "marketcap"), unlike the camelCase keys in Quote2.
     */
    @FieldName("week52change")
    private double week52change;

    @FieldName("week52high")
    private double week52high;

    @FieldName("week52low")
    private double week52low;

    @FieldName("marketcap")
    private long marketcap;

    @FieldName("employees")
    private long employees;

    @FieldName("day200MovingAvg")
    private double day200MovingAvg;

    @FieldName("day50MovingAvg")
    private double day50MovingAvg;

    /**
     * "float" is a Java keyword, so the field is named floatShares while the key stays "float".
     */
    @FieldName("float")
    private double floatShares;

    @FieldName("avg10Volume")
    private double avg10Volume;

    @FieldName("avg30Volume")
    private double avg30Volume;

    @FieldName("ttmEPS")
    private double ttmEPS;

    @FieldName("ttmDividendRate")
    private double ttmDividendRate;

    @FieldName("companyName")
    private String companyName;

    @FieldName("sharesOutstanding")
    private double sharesOutstanding;

    @FieldName("maxChangePercent")
    private double maxChangePercent;

    @FieldName("year5ChangePercent")
    private double year5ChangePercent;

    @FieldName("year2ChangePercent")
    private double year2ChangePercent;

    @FieldName("year1ChangePercent")
    private double year1ChangePercent;

    @FieldName("ytdChangePercent")
    private double ytdChangePercent;

    @FieldName("month6ChangePercent")
    private double month6ChangePercent;

    @FieldName("month3ChangePercent")
    private double month3ChangePercent;

    @FieldName("month1ChangePercent")
    private double month1ChangePercent;

    @FieldName("day30ChangePercent")
    private double day30ChangePercent;

    @FieldName("day5ChangePercent")
    private double day5ChangePercent;

    @FieldName("nextDividendDate")
    private String nextDividendDate;

    @FieldName("dividendYield")
    private double dividendYield;
}
