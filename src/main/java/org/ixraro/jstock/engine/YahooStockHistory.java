/*
 * Downloads Yahoo chart data for one code and period and holds it as Stock bars keyed by epoch
 * milliseconds, ordered by the timestamps list. The constructor resolves the Yahoo symbol, then
 * loadHistory asks the primary chart API; if that yields no bars, the fallback chart API is tried.
 * Both routes feed parseChart, which fills stockMap, timestamps, timeZone, tradingPeriod and
 * currentStock. For periods longer than a day, parseChart may call loadExtendedHistory to add
 * daily bars taken from an hourly series.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.ixraro.jstock.engine.yahoo.chart.ChartResponse;
import org.ixraro.jstock.engine.yahoo.chart.Quote;
import org.ixraro.jstock.engine.yahoo.chart.TradingPeriod;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.engine.yahoo.quote.Result;
import org.ixraro.jstock.gui.GuiUtils;

import retrofit2.Call;

/**
 * Yahoo stock historical prices. Close, open, high, low, volume.
 *
 */
public class YahooStockHistory implements ChartDataSeries {

    /**
     * Compared by identity against period to choose the endpoints without a range. parseChart
     * tests Period.Day1 directly, so the two must stay the same value.
     */
    private static final Period DEFAULT_PERIOD = Period.Day1;

    public final Code code;
    public final String symbol;
    public final Period period;

    /**
     * Bars keyed by epoch milliseconds; timestamps holds the same keys in display order, and the
     * two are always filled and cleared together.
     */
    public final HashMap<Long, Stock> stockMap = new HashMap<>();
    public final ArrayList<Long> timestamps = new ArrayList<>();

    /**
     * Set by parseChart through createProvider. loadExtendedHistory reuses its symbol, name, board
     * and industry, and it stays null when the lookup found nothing.
     */
    public Stock currentStock;
    public TimeZone timeZone;
    /**
     * Set only for Period.Day1: the first session of the first trading-period group, converted
     * from seconds to milliseconds.
     */
    public TimeRange tradingPeriod;

    public static double toDoubleOrZero(Double value) {
        return value == null ? 0.0 : value;
    }

    @Override
    public final Stock getStock(long timestamp) {
        return stockMap.get(timestamp);
    }

    @Override
    public final int size() {
        return timestamps.size();
    }

    @Override
    public final long getTimestamp(int index) {
        return timestamps.get(index);
    }

    @Override
    public final TimeRange getTradingPeriod() {
        return tradingPeriod;
    }

    @Override
    public final TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Constructor without a period. Always throws.
     *
     * @param code the code
     * @throws java.lang.IllegalArgumentException always
     */
    public YahooStockHistory(Code code) {
        this.code = code;
        this.period = null;
        throw new IllegalArgumentException();
    }

    /**
     * Constructor. Retrieves Yahoo historical stock prices.
     *
     * @param code the code full of Yahoo historical prices to be retrieved
     * @param period the period of the history
     * @throws java.lang.IllegalArgumentException thrown if the period is null
     */
    public YahooStockHistory(Code code, Period period) throws ProviderException {
        this.code = code;
        this.period = period;

        if (period == null)
            throw new IllegalArgumentException();

        String newSymbol = CountryUtils.toYahooSymbol(code);

        String strCodeSymbol = code.toString();
        // Only codes that start with a digit and end in .B ask the quote API for an underlying
        // symbol; & evaluates both sides, unlike &&.
        if (strCodeSymbol.endsWith(".B") & Character.isDigit(strCodeSymbol.charAt(0))) {
            // Use the underlying symbol of the quote, if there is one.
            final Call<QuoteResponse> quoteResponseFuture = CrumbYahooFinanceApi.fetchQuote(newSymbol);
            try {
                // A null body, an empty result list or a blank underlying symbol leaves newSymbol
                // unchanged; exceptions are logged, never rethrown.
                final Result result = (Result) ((QuoteResponse) quoteResponseFuture.execute().body()).getQuoteResponse().getResult().get(0);
                final String underlyingSymbol = result.getUnderlyingSymbol();
                if (!GuiUtils.isBlank(underlyingSymbol)) {
                    newSymbol = underlyingSymbol;
                }
            } catch (Exception ex) {
                Log.e("YahooStockHistoryServer", "", ex);
            }
        }
        this.symbol = newSymbol;

        try {
            // Tries the primary chart API first; loadHistory throws ProviderException when it
            // produced no bars, and that starts the fallback below.
            this.loadHistory(code, this.symbol);
        } catch (ProviderException ex) {
            // State is reset again because parseChart may have set timeZone and tradingPeriod even
            // when every close was skipped.
            this.tradingPeriod = null;
            this.timeZone = null;
            this.stockMap.clear();
            this.timestamps.clear();
            String urlEncodedActualSymbol;
            try {
                // The fallback API gets a URL-encoded symbol, unlike the primary path; a null
                // symbol surfaces as a ProviderException.
                urlEncodedActualSymbol = URLEncoder.encode(this.symbol, "UTF-8");
            } catch (UnsupportedEncodingException | NullPointerException ex2) {
                throw new ProviderException(null, ex2);
            }
            Call<ChartResponse> json;
            // Day1 uses the chart call without a range; other periods map to Yahoo range strings,
            // such as Days7 to 5d, and any period not listed falls to 10y.
            if (period == DEFAULT_PERIOD) {
                json = CountryUtils.getFallbackChartApi().getChart(urlEncodedActualSymbol);
            } else {
                String range;
                if (period == Period.Days7) {
                    range = "5d";
                } else if (period == Period.Month1) {
                    range = "1mo";
                } else if (period == Period.Months3) {
                    range = "3mo";
                } else if (period == Period.Months6) {
                    range = "6mo";
                } else if (period == Period.Year1) {
                    range = "1y";
                } else if (period == Period.Years5) {
                    range = "5y";
                } else {
                    range = "10y";
                }
                json = CountryUtils.getFallbackChartApi().getChartWithRange(urlEncodedActualSymbol, range);
            }
            this.parseChart(json);
            // If there are still no bars after the fallback, the constructor fails with the code
            // as the message.
            if (this.stockMap.isEmpty()) {
                throw new ProviderException(code.toString());
            }

        }
    }

    /**
     * Supplies the service that parseChart uses for symbol, name, board and industry, building a
     * new instance on each call. It runs inside the constructor, so an override must not depend on
     * its own subclass's fields.
     */
    public ProviderCache createProvider() {
        return new DefaultStockEngine();
    }
    

    /**
     * Executes the call synchronously and appends bars to stockMap and timestamps without clearing
     * them first, so callers must reset state. Exceptions are logged, and any bars added before
     * the failure are kept.
     */
    public final void parseChart(Call<ChartResponse> json) {
        final Code code = this.code;
        final Period period = this.period;
        final ArrayList<Long> timestamps = this.timestamps;
        try {
            final ChartResponse chartResponse = (ChartResponse) json.execute().body();
            // A null body, no result or no timestamps returns at once, which also skips the
            // sparse-history check after the try.
            if (chartResponse == null)
                return;
            final List<org.ixraro.jstock.engine.yahoo.chart.Result> results = chartResponse.getChart().getResult();
            if (results.isEmpty()) {
                return;
            }
            final org.ixraro.jstock.engine.yahoo.chart.Result result = results.get(0);

            final List<Long> timestamp = result.getTimestamp();
            int size = timestamp.size();
            if (size <= 0) {
                return;
            }

            // The time zone comes from the exchange's zone name; TimeZone.getTimeZone gives GMT
            // for a name it does not recognize.
            timeZone = TimeZone.getTimeZone(result.getMeta().getExchangeTimezoneName());
            if (period == Period.Day1) {
                final long start = ((TradingPeriod) ((List) result.getMeta().getTradingPeriods().get(0)).get(0)).getStart() * 1000L;
                final long end = ((TradingPeriod) ((List) result.getMeta().getTradingPeriods().get(0)).get(0)).getEnd() * 1000L;
                tradingPeriod = new TimeRange(start, end);
            } else {
                tradingPeriod = null;
            }

            Quote quote = (Quote) result.getIndicators().getQuote().get(0);

            List<Double> close = quote.getClose();
            List<Double> high = quote.getHigh();
            List<Double> low = quote.getLow();
            List<Double> open = quote.getOpen();
            List<Long> volume = quote.getVolume();

            Symbol symbol = Symbol.newInstance(code.toString());
            String name = symbol.toString();
            Board board = Board.Unknown;
            Industry industry = Industry.Unknown;
            // Defaults are the code itself as symbol and name, with unknown board and industry; a
            // non-null lookup replaces all four.
            currentStock = createProvider().getStock(code);
            if (currentStock != null) {
                symbol = currentStock.symbol;
                name = currentStock.getName();
                board = currentStock.getBoard();
                industry = currentStock.getIndustry();
            }

            final Calendar calendar = Calendar.getInstance(timeZone);

            // Double.MAX_VALUE marks that no valid close has been seen yet, and skipped bars do
            // not advance it. For closes 10, invalid, 12: the first bar gets change 0 and 0%, and
            // the third gets prevPrice 10, change 2 and 20%. A previous close of zero also gives
            // 0% rather than dividing by zero.
            double tPrev = Double.MAX_VALUE;
            for (int i = 0; i < size; i++) {
                long epoch = timestamp.get(i) * 1000L;
                // Intraday bars keep the raw instant; longer periods key each bar by the value
                // CountryUtils.normalizeDate leaves in the exchange-zone calendar.
                if (period != Period.Day1) {
                    calendar.setTimeInMillis(epoch);
                    CountryUtils.normalizeDate(calendar);
                    epoch = calendar.getTimeInMillis();
                }

                // Skip entries without a valid close price.
                double c = toDoubleOrZero(close.get(i));
                if (CountryUtils.isInvalidPrice(c)) {
                    continue;
                }
                double h = toDoubleOrZero(high.get(i));
                double l = toDoubleOrZero(low.get(i));
                double o = toDoubleOrZero(open.get(i));
                Long vol = volume.get(i);
                vol = (vol == null) ? 0L : vol;

                double prevPrice = (tPrev == Double.MAX_VALUE) ? 0 : tPrev;
                double change = (tPrev == Double.MAX_VALUE) ? 0 : (c - tPrev);
                double changePercentage = (tPrev == Double.MAX_VALUE || tPrev == 0) ? 0 : (c - tPrev) / tPrev * 100;
                tPrev = c;

                // Currency is null and the bid, ask and extended fields are zero; the timestamp is
                // the key epoch.
                Stock stock = new Stock(this.code, symbol, name, null, board, industry,
                    prevPrice, o, c, h, l, vol, change, changePercentage, 0, 0.0, 0, 0.0, 0,
                    epoch, 0.0, 0.0, 0.0, 0);

                stockMap.put(epoch, stock);
                timestamps.add(epoch);
            }
        } catch (Exception ex) {
            Log.e("YahooStockHistoryServer", "", ex);
        }

        // For periods longer than a day, load more data if the history is too sparse.
        if (this.period != Period.Day1) {
            // Fewer than two bars, or a gap of more than 30 days between the last two, triggers
            // loadExtendedHistory. The threshold is 2,592,000,000 ms, which exceeds the int range
            // and is computed in long because of the 1000L factor.
            int size = timestamps.size();
            if (size <= 1) {
                loadExtendedHistory();
            } else {
                final long last = timestamps.get(size - 1);
                final long beforeLast = timestamps.get(size - 2);
                if (last - beforeLast > 30 * 24 * 60 * 60 * 1000L) {
                    loadExtendedHistory();
                }
            }
        }
    }

    /**
     * Loads a longer range and inserts the entries that fall between the
     * last two loaded timestamps.
     */
    public final void loadExtendedHistory() {
        // Range strings follow loadHistory's mapping up to 6mo; Year1, Years5 and any other period
        // fetch only 1y.
        final String strPeriod;
        if (period == Period.Days7) {
            strPeriod = "5d";
        } else if (period == Period.Month1) {
            strPeriod = "1mo";
        } else if (period == Period.Months3) {
            strPeriod = "3mo";
        } else if (period == Period.Months6) {
            strPeriod = "6mo";
        } else {
            strPeriod = "1y";
        }

        final ArrayList<Long> timestamps = this.timestamps;

        // Window bounds: with two or more bars, keep only entries strictly between the last two;
        // with one bar, everything before it; with none, no bound. A value of -1 disables a bound.
        long first;
        long last;
        final int old = timestamps.size();
        if (old <= 1) {
            first = -1;
            if (old == 0) {
                last = -1;
            } else {
                last = timestamps.get(0);
            }
        } else {
            first = timestamps.get(old - 2);
            last = timestamps.get(old - 1);
        }

        Call<ChartResponse> jsonResponse = CountryUtils.getChartApi().getHourlyQuote(this.symbol, strPeriod);

        final HashMap<Long, Stock> hmStocks = new HashMap<>();
        final ArrayList<Long> epochs = new ArrayList<>();

        try {
            ChartResponse chartResponse = (ChartResponse) jsonResponse.execute().body();
            if (chartResponse == null)
                return;
            final List<org.ixraro.jstock.engine.yahoo.chart.Result> results = chartResponse.getChart().getResult();
            if (results.isEmpty()) {
                return;
            }
            final org.ixraro.jstock.engine.yahoo.chart.Result result = results.get(0);

            final List<Long> timestamp = result.getTimestamp();
            int size = timestamp.size();
            if (size <= 0) {
                return;
            }

            Quote quote = (Quote) result.getIndicators().getQuote().get(0);

            List<Double> close = quote.getClose();
            List<Double> high = quote.getHigh();
            List<Double> low = quote.getLow();
            List<Double> open = quote.getOpen();
            List<Long> volume = quote.getVolume();

            Symbol symbol = Symbol.newInstance(this.code.toString());
            String name = symbol.toString();
            Board board = Board.Unknown;
            Industry industry = Industry.Unknown;
            if (currentStock != null) {
                symbol = currentStock.symbol;
                name = currentStock.getName();
                board = currentStock.getBoard();
                industry = currentStock.getIndustry();
            }

            final Calendar calendar = Calendar.getInstance(timeZone);
            final int lastIndex = size - 1;
            for (int i = 0; i < size; i++) {
                final long epoch = timestamp.get(i) * 1000L;

                // Only the last entry before a gap of more than 12 hours is used.
                if (i < lastIndex) {
                    // An entry is skipped when the next one is at most 12 hours (43,200,000 ms)
                    // later, and the final entry is always kept. Hourly bars from 09:30 to 15:30
                    // followed by 09:30 the next day keep only 15:30.
                    final long nextEpoch = timestamp.get(i + 1) * 1000L;
                    if (nextEpoch - epoch <= 12 * 60 * 60 * 1000L) {
                        continue;
                    }
                }

                calendar.setTimeInMillis(epoch);
                CountryUtils.normalizeDate(calendar);
                final long time = calendar.getTimeInMillis();

                // Entries at or before first are skipped; reaching last stops the loop, which
                // relies on the series being in ascending order.
                if (first > 0 && time <= first) {
                    continue;
                }
                if (last > 0 && time >= last) {
                    break;
                }

                // Skip entries without a valid close price.
                double c = toDoubleOrZero(close.get(i));
                if (CountryUtils.isInvalidPrice(c)) {
                    continue;
                }
                double h = toDoubleOrZero(high.get(i));
                double l = toDoubleOrZero(low.get(i));
                double o = toDoubleOrZero(open.get(i));
                Long vol = volume.get(i);
                vol = (vol == null) ? 0L : vol;

                // Unlike the bars from parseChart, these carry no previous price or change values.
                Stock stock = new Stock(this.code, symbol, name, null, board, industry,
                    0.0, o, c, h, l, vol, 0.0, 0.0, 0, 0.0, 0, 0.0, 0, time, 0.0, 0.0, 0.0, 0L);

                hmStocks.put(time, stock);
                epochs.add(time);
            }
        } catch (Exception ex) {
            Log.e("YahooStockHistoryServer", "", ex);
        }

        // Inserts before the last existing bar so it stays last: [A, B] plus x, y becomes [A, x,
        // y, B], and with an empty list insertion starts at 0. Bars collected before an exception
        // are still merged.
        int index = Math.max(0, timestamps.size() - 1);
        for (Long epoch : epochs) {
            Stock stock = hmStocks.get(epoch);
            timestamps.add(index, epoch);
            index++;
            stockMap.put(epoch, stock);
        }
    }

    /**
     * Clears all loaded state, requests the period's range from the primary chart API and parses
     * it. Throws ProviderException naming the code when no bar survives.
     */
    public final void loadHistory(Code code, String symbol) throws ProviderException {
        this.tradingPeriod = null;
        this.timeZone = null;
        this.stockMap.clear();
        this.timestamps.clear();
        Call<ChartResponse> json;
        // Uses the same period-to-range mapping as the constructor's fallback, but sends the
        // symbol unencoded.
        if (this.period == DEFAULT_PERIOD) {
            json = CountryUtils.getChartApi().getQuote(symbol);
        } else {
            String range;
            if (this.period == Period.Days7) {
                range = "5d";
            } else if (this.period == Period.Month1) {
                range = "1mo";
            } else if (this.period == Period.Months3) {
                range = "3mo";
            } else if (this.period == Period.Months6) {
                range = "6mo";
            } else if (this.period == Period.Year1) {
                range = "1y";
            } else if (this.period == Period.Years5) {
                range = "5y";
            } else {
                range = "10y";
            }
            json = CountryUtils.getChartApi().getQuoteRange(symbol, range);
        }
        this.parseChart(json);
        if (this.stockMap.isEmpty()) {
            throw new ProviderException(code.toString());
        }
    }
}
