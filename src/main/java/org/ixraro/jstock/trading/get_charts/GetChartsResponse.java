/*
 * Turns a chart reply for one instrument into a list of ChartData bars, and can pass between
 * Android components as a Parcelable. Gson fills instrumentID, compression and data. getChartDatas
 * splits data into bars on "|", and toChartData splits each bar on "," to parse its date, prices
 * and volume. The compression code, resolved through getCompressionAsEnum, picks which of two
 * thread-local date parsers reads the timestamps. Each bar is built with the close of the bar
 * before it.
 */
package org.ixraro.jstock.trading.get_charts;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.ixraro.jstock.charting.ChartData;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.trading.type.ChartCompression;

public class GetChartsResponse implements Parcelable {

    private static final String TAG = "GetChartsResponse";

    @Expose
    @SerializedName("instrumentID")
    private String instrumentID;
    /**
     * Numeric code that getCompressionAsEnum matches against ChartCompression.value. Daily and
     * Weekly switch timestamp parsing to the US time zone.
     */
    @Expose
    @SerializedName("compression")
    private int compression;
    /**
     * Raw bar text: bars are separated by "|", and each holds comma-separated fields in the order
     * date, open, high, low, last, volume.
     */
    @Expose
    @SerializedName("data")
    private String data;

    public final static Parcelable.Creator<GetChartsResponse> CREATOR = new Creator<GetChartsResponse>() {


        @Override
        public GetChartsResponse createFromParcel(Parcel in) {
            GetChartsResponse instance = new GetChartsResponse();
            instance.instrumentID = ((String) in.readValue((String.class.getClassLoader())));
            // compression was written as a boxed Integer, so this cast and unboxing match it.
            // Reads must keep the write order: instrumentID, compression, data.
            instance.compression = ((Integer) in.readValue((int.class.getClassLoader())));
            instance.data = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public GetChartsResponse[] newArray(int size) {
            return (new GetChartsResponse[size]);
        }

    }
            ;

    /**
     * No args constructor for use in serialization
     * 
     */
    public GetChartsResponse() {
    }

    public GetChartsResponse(String instrumentID, int compression, String data) {
        this.instrumentID = instrumentID;
        this.compression = compression;
        this.data = data;
    }

    /**
     * Parses one bar such as "2007-09-01T00:00:00Z,1.5,2.0,1.2,1.8,1000". A numeric field that
     * fails to parse, including an empty one, becomes 0 and is logged, so one bad field does not
     * drop the bar. close is passed unchanged as the first argument of ChartData.of.
     */
    private static ChartData toChartData(String dataString, double close, boolean isDailyOrWeekly) {
        String[] parts = dataString.split(",");

        double open;
        try {
            open = Double.parseDouble(parts[1]);
        } catch (NumberFormatException exp) {
            open = 0.0;
            Log.e(TAG, "open price null", exp);
        }

        double high;
        try {
            high = Double.parseDouble(parts[2]);
        } catch (NumberFormatException exp) {
            high = 0.0;
            Log.e(TAG, "high price null", exp);
        }

        double low;
        try {
            low = Double.parseDouble(parts[3]);
        } catch (NumberFormatException exp) {
            low = 0.0;
            Log.e(TAG, "low price null", exp);
        }

        double last;
        try {
            last = Double.parseDouble(parts[4]);
        } catch (NumberFormatException exp) {
            last = 0.0;
            Log.e(TAG, "last price null", exp);
        }

        long volume;
        try {
            volume = Long.parseLong(parts[5]);
        } catch (NumberFormatException exp) {
            volume = 0;
            Log.e(TAG, "volume null", exp);
        }

        // SimpleDateFormat is not thread-safe, so each thread takes its own instance from a
        // ThreadLocal.
        DateFormat dateFormat = isDailyOrWeekly ? USdateFormatThreadLocal.get() : GMTdateFormatThreadLocal.get();

        // If the timestamp fails to parse, the stack trace is printed and date stays 0, the epoch.
        long date = 0;

        try {
            date = dateFormat.parse(parts[0]).getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return ChartData.of(close, open, last, high, low, volume, date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 
     * @return
     *     The chart data parsed from data
     */
    public List<ChartData> getChartDatas() {
        String data = this.getData();
        List<ChartData> chartDatas = new ArrayList<ChartData>();

        if (data == null || data.isEmpty()) {
            return chartDatas;
        }


        // split takes a regular expression, so the pipe must be escaped. Left bare, it would match
        // the empty string and split between every character.
        String[] chartDatasString = data.split("\\|");

        // Don't change the order of the returned chart.
        double close = 0.0;

        ChartCompression cc = getCompressionAsEnum();
        // An unknown code makes getCompressionAsEnum return null, which selects the GMT parser.
        boolean isDailyOrWeekly = cc == ChartCompression.Daily || cc == ChartCompression.Weekly;

        for (String dataString : chartDatasString) {
            ChartData chartData = toChartData(dataString, close, isDailyOrWeekly);
            chartDatas.add(chartData);
            // Each bar receives the close of the previous bar, 0.0 for the first, so the bars must
            // be processed in their original order.
            close = chartData.close;
        }

        return chartDatas;
    }

    public int getCompression() {
        return compression;
    }

    /**
     * 
     * @return
     *     The compression as enum, or null if unknown
     */
    public ChartCompression getCompressionAsEnum() {
        // A linear scan that returns the first constant whose value equals the stored code.
        for(ChartCompression chartCompression : ChartCompression.values()) {
            if (chartCompression.value == this.compression) {
                return chartCompression;
            }
        }
        return null;
    }

    /**
     * 
     * @return
     *     The data
     */
    public String getData() {
        return data;
    }

    /**
     * 
     * @return
     *     The instrumentID
     */
    public String getInstrumentID() {
        return instrumentID;
    }

    /**
     * 
     * @param compression
     *     The compression
     */
    public void setCompression(int compression) {
        this.compression = compression;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * 
     * @param instrumentID
     *     The instrumentID
     */
    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(instrumentID);
        dest.writeValue(compression);
        dest.writeValue(data);
    }

    private static final ThreadLocal<DateFormat> USdateFormatThreadLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            // Eg: "2007-09-01T00:00:00Z"
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The trailing Z is matched as a literal, not as an offset, so the zone set here
            // decides the instant. "2007-09-01T00:00:00Z" is read as midnight in the zone
            // CountryUtils gives for Country.UnitedState.
            dateFormat.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
            return dateFormat;
        }
    };

    private static final ThreadLocal<DateFormat> GMTdateFormatThreadLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            // Eg: "2007-09-01T00:00:00Z"
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The same pattern read as GMT, used for every compression code other than Daily and
            // Weekly, including unknown ones.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return dateFormat;
        }
    };
}
