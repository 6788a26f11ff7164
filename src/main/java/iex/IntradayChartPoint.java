package iex;

import com.google.gson.annotations.SerializedName;

/**
 * One minute bar of an IEX-style intraday chart (stock/{symbol}/chart/1d): date is yyyyMMdd,
 * time the minute HH:mm, price the bar's average price.
 */
public class IntradayChartPoint {
    @SerializedName("date")
    private String date;
    @SerializedName("minute")
    private String time;
    @SerializedName("average")
    private double price;
    @SerializedName("high")
    private double high;
    @SerializedName("low")
    private double low;
    @SerializedName("volume")
    private long volume;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public long getVolume() {
        return volume;
    }
}
