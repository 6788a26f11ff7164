/*
 * Loads the price history of one code from IEX-style chart endpoints during construction and
 * serves it as a chart data series. A one-day period fetches intraday points; any other period
 * fetches daily points for a range picked from the period. Each usable point becomes a Stock
 * stored under its epoch millis in stocksByTime, with times keeping the order points were added
 * for index access. Failures inside either branch are logged, and the constructor throws
 * ProviderException only when no point was stored, so a partial series can survive a mid-way
 * failure.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import iex.ChartPoint;
import iex.IntradayChartPoint;
import retrofit2.Call;

public final class StockHistory implements ChartDataSeries {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter; both formatters
     * read times in the US market time zone.
     */
    public static final ThreadLocal<DateFormat> dateTimeFormat = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            df.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
            return df;
        }
    };

    public static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            df.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
            return df;
        }
    };

    /**
     * If two points parse to the same millis, the map keeps the later Stock while times lists the
     * value twice, and size counts both.
     */
    public final HashMap<Long, Stock> stocksByTime = new HashMap<Long, Stock>();

    public final ArrayList<Long> times = new ArrayList<Long>();

    public TimeZone timeZone = null;

    /**
     * Set only for a one-day period; other periods leave it null, and getTradingPeriod returns
     * that null.
     */
    public TimeRange sessionRange = null;

    public final Period period;

    public StockHistory(Code code, Period period) throws ProviderException {
        this.period = period;

        this.timeZone = CountryUtils.getTimeZone(Country.UnitedState);
        final String iexSymbol = CountryUtils.toIexSymbol(code.toString());

        if (period == Period.Day1) {
            final Call<List<IntradayChartPoint>> intradayCall =
                CountryUtils.getStockApi().getIntradayChart(iexSymbol, CountryUtils.getIexToken());
            try {
                final List<IntradayChartPoint> intradayItems = intradayCall.execute().body();

                // This ProviderException and the one below are caught by the handler at the end of
                // the branch and only logged; the check after both branches then throws because
                // nothing was stored.
                if (intradayItems == null || intradayItems.isEmpty()) {
                    throw new ProviderException(code.toString());
                }

                final IexStockProvider provider = new IexStockProvider();
                // The intraday branch needs a current quote for symbol, name, board and industry,
                // while the daily branch falls back to the code when the quote is missing.
                final Stock providerStock = provider.getStock(code);
                if (providerStock == null) {
                    throw new ProviderException(code.toString());
                }

                Symbol symbol = providerStock.symbol;
                String name = providerStock.getName();
                Board board = providerStock.getBoard();
                Industry industry = providerStock.getIndustry();

                // Double.MAX_VALUE marks that no earlier point was kept; the first kept point gets
                // prev, change and percentage of 0.
                double prevPrice = Double.MAX_VALUE;
                final int size = intradayItems.size();
                String intradayDate = null;

                for (int i = 0; i < size; i++) {
                    final IntradayChartPoint item = intradayItems.get(i);

                    final double openPrice = item.getPrice();
                    // Intraday points carry one price, used as both open and close.
                    final double closePrice = item.getPrice();
                    final double low = item.getLow();
                    final double high = item.getHigh();
                    final long volume = item.getVolume();

                    // The date comes from the first point, even one skipped below; it is read as
                    // yyyyMMdd, rewritten as yyyy-MM-dd and shared by every minute of the series.
                    if (intradayDate == null) {
                        final SimpleDateFormat iexSdf =
                            new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                        iexSdf.setTimeZone(CountryUtils.getTimeZone(Country.UnitedState));
                        intradayDate = dateFormat.get().format(iexSdf.parse(item.getDate()));
                    }

                    // Points with zero low, high, volume or price, or a price of -1, are dropped;
                    // they leave prevPrice untouched, so the next change is measured from the last
                    // kept point.
                    if (low == 0 || high == 0 || volume == 0 ||
                            openPrice == 0 || openPrice == -1) {
                        continue;
                    }

                    final String minuteTime = intradayDate + " " + item.getTime();
                    // Each point's time of day is joined to the shared date and read as a US
                    // market minute.
                    final long millis = dateTimeFormat.get().parse(minuteTime).getTime();

                    final double prev = (prevPrice == Double.MAX_VALUE) ? 0.0 : prevPrice;
                    final double change = (prevPrice == Double.MAX_VALUE) ? 0.0 : (closePrice - prevPrice);
                    double changePercentage = 0.0;
                    // Example: a kept close of 50 after 40 gives change 10 and percentage 25; a
                    // previous close of 0 leaves the percentage at 0 instead of dividing by zero.
                    if (prevPrice != Double.MAX_VALUE && prevPrice != 0.0) {
                        changePercentage = (change / prevPrice) * 100.0;
                    }

                    final Stock stock = new Stock(
                        code, symbol, name, null, board, industry,
                        prev,
                        openPrice, closePrice, low, high, volume,
                        change, changePercentage,
                        0, 0.0, 0, 0.0, 0,
                        millis, 0.0, 0.0, 0.0, 0);
                    stocksByTime.put(millis, stock);
                    times.add(millis);

                    prevPrice = closePrice;
                }

                // Regular trading hours as the session range.
                final String todayDate = intradayDate;
                // Reached only when the loop finished without an exception; the bounds are 09:30
                // to 16:00 on the series date in the US time zone.
                this.sessionRange = new TimeRange(
                    dateTimeFormat.get().parse(todayDate + " 09:30").getTime(),
                    dateTimeFormat.get().parse(todayDate + " 16:00").getTime());
            } catch (Exception ex) {
                Log.e("IEXStockHistoryServer", "", ex);
            }
        } else {
            String iexRange;
            // Days7 borrows the one-month range and is cut down to its last week below; any period
            // not listed gets five years.
            if (period == Period.Month1 || period == Period.Days7) {
                iexRange = "1m";
            } else if (period == Period.Months3) {
                iexRange = "3m";
            } else if (period == Period.Months6) {
                iexRange = "6m";
            } else if (period == Period.Year1) {
                iexRange = "1y";
            } else {
                iexRange = "5y";
            }

            final Call<List<ChartPoint>> chartCall =
                CountryUtils.getStockApi().getChart(iexSymbol, iexRange, CountryUtils.getIexToken());
            try {
                final List<ChartPoint> chartItems = chartCall.execute().body();

                if (chartItems == null || chartItems.isEmpty()) {
                    throw new ProviderException(code.toString());
                }

                final IexStockProvider provider = new IexStockProvider();
                final Stock providerStock = provider.getStock(code);

                Symbol symbol = Symbol.newInstance(code.toString());
                String name = symbol.toString();
                Board board = Board.Unknown;
                Industry industry = Industry.Unknown;
                if (providerStock != null) {
                    symbol = providerStock.symbol;
                    name = providerStock.getName();
                    board = providerStock.getBoard();
                    industry = providerStock.getIndustry();
                }

                double prevClose = Double.MAX_VALUE;
                final int size = chartItems.size();

                // For Days7 the cutoff is the last point's date after CountryUtils.normalizeDate,
                // moved back 7 days; points before it are skipped in the loop.
                final int HISTORY_INTERVALS = 7;
                long endSessionTime = 0L;
                if (size > 0) {
                    final ChartPoint last = chartItems.get(size - 1);
                    endSessionTime = dateFormat.get().parse(last.getDate()).getTime();
                    if (this.period != Period.Day1) {
                        final Calendar calendar = Calendar.getInstance(timeZone);
                        calendar.setTimeInMillis(endSessionTime);
                        CountryUtils.normalizeDate(calendar);
                        calendar.add(Calendar.DATE, -HISTORY_INTERVALS);
                        endSessionTime = calendar.getTimeInMillis();
                    }
                }

                for (int i = 0; i < size; i++) {
                    final ChartPoint item = chartItems.get(i);

                    final double openPrice = item.getOpen();
                    final double closePrice = item.getClose();
                    final double low = item.getLow();
                    final double high = item.getHigh();
                    final long volume = item.getVolume();

                    // IEX daily dates are YYYY-MM-DD.
                    final long millis = dateFormat.get().parse(item.getDate()).getTime();

                    // Skipped points don't update prevClose, so the first kept Days7 point reports
                    // no change.
                    if (this.period == Period.Days7 && millis < endSessionTime) {
                        continue;
                    }

                    final double prev = (prevClose == Double.MAX_VALUE) ? 0.0 : prevClose;
                    final double change = (prevClose == Double.MAX_VALUE) ? 0.0 : (closePrice - prevClose);
                    double changePercentage = 0.0;
                    if (prevClose != Double.MAX_VALUE && prevClose != 0.0) {
                        changePercentage = (change / prevClose) * 100.0;
                    }

                    final Stock stock = new Stock(
                        code, symbol, name, null, board, industry,
                        prev,
                        openPrice, closePrice, low, high, volume,
                        change, changePercentage,
                        0, 0.0, 0, 0.0, 0,
                        millis, 0.0, 0.0, 0.0, 0);
                    stocksByTime.put(millis, stock);
                    times.add(millis);

                    prevClose = closePrice;
                }
            } catch (Exception ex) {
                Log.e("IEXStockHistoryServer", "", ex);
            }
        }

        // Final guard for both branches: an empty series always surfaces as ProviderException,
        // which EngineFactory.fetchHistory turns into null.
        if (stocksByTime.isEmpty()) {
            throw new ProviderException(code.toString());
        }
    }

    /**
     * Assigns the final field and then always throws NullPointerException, so it never yields an
     * instance.
     */
    public StockHistory() {
        this.period = null;
        throw new NullPointerException();
    }

    @Override
    public TimeRange getTradingPeriod() {
        return this.sessionRange;
    }

    @Override
    public Stock getStock(long time) {
        // Null for a time with no stored point.
        return this.stocksByTime.get(time);
    }

    @Override
    public long getTimestamp(int index) {
        // Index follows insertion order; an index outside 0 to size() - 1 throws
        // IndexOutOfBoundsException.
        return this.times.get(index);
    }

    @Override
    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    @Override
    public int size() {
        return this.times.size();
    }

}
