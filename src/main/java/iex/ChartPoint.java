/*
 * Gson fills one chart day from the reply's JSON keys, and the getters read those fields back
 * unchanged.
 */
package iex;

import com.google.gson.annotations.SerializedName;

/**
 * One day of an IEX-style chart (stock/{symbol}/chart/{range}); date is yyyy-MM-dd.
 */
public class ChartPoint {
    /**
     * A key missing from the reply leaves its field at Java's default: 0 for the numbers and null
     * for date.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("open")
    private double open;
    @SerializedName("high")
    private double high;
    @SerializedName("low")
    private double low;
    @SerializedName("close")
    private double close;
    @SerializedName("volume")
    private long volume;

    public String getDate() {
        return date;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public long getVolume() {
        return volume;
    }
}
