package jstock.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The market data behind the stub server (stands in for the exchanges' data that Yahoo, Google
 * and IEX serve): instruments from data/symbols.csv, daily bars from data/daily/SYMBOL.csv,
 * 5-minute bars of the last sessions from data/intraday/SYMBOL.csv, news from data/news.tsv,
 * dividends from data/dividends.csv, shares outstanding and trailing/forward earnings per share
 * from data/fundamentals.csv. Bars are cut by range or date span and merged into coarser
 * intervals here; quotes are computed from the bars.
 */
public final class MarketData {

    public static final class Instrument {
        public final String symbol;
        public final String country;
        public final String shortName;
        public final String longName;
        public final String currency;
        public final String exchange;
        public final String exchangeDisp;
        public final ZoneId zone;
        public final int priceHint;
        public final String type;

        Instrument(String[] f) {
            symbol = f[0];
            country = f[1];
            shortName = f[2].replace(';', ',');
            longName = f[3].replace(';', ',');
            currency = f[4];
            exchange = f[5];
            exchangeDisp = f[6];
            zone = ZoneId.of(f[7]);
            priceHint = Integer.parseInt(f[8]);
            type = f[9];
        }
    }

    public static final class Bar {
        // Epoch seconds of the bar start.
        public final long time;
        public final double open, high, low, close;
        public final long volume;

        Bar(long time, double open, double high, double low, double close, long volume) {
            this.time = time;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }

        /**
         * One bar spanning the given bars, which must be in time order.
         */
        static Bar merge(List<Bar> bars) {
            double high = -Double.MAX_VALUE;
            double low = Double.MAX_VALUE;
            long volume = 0;
            for (Bar b : bars) {
                high = Math.max(high, b.high);
                low = Math.min(low, b.low);
                volume += b.volume;
            }
            return new Bar(bars.get(0).time, bars.get(0).open, high, low, bars.get(bars.size() - 1).close, volume);
        }
    }

    public static final class NewsItem {
        public final String symbol;
        public final long published;
        public final String publisher;
        public final String link;
        public final String title;
        public final String summary;

        NewsItem(String[] f) {
            symbol = f[0];
            published = Long.parseLong(f[1]);
            publisher = f[2];
            link = f[3];
            title = f[4];
            summary = f[5];
        }
    }

    public final File directory;
    public final Map<String, Instrument> instruments = new LinkedHashMap<>();
    private final Map<String, List<Bar>> intraday = new LinkedHashMap<>();
    private final Map<String, List<Bar>> daily = new LinkedHashMap<>();
    public final List<NewsItem> news = new ArrayList<>();
    // symbol -> rows of ex-date, payment date, amount
    public final Map<String, List<String[]>> dividends = new LinkedHashMap<>();
    // symbol -> row of shares outstanding, trailing EPS, forward EPS
    public final Map<String, String[]> fundamentals = new LinkedHashMap<>();

    public MarketData(File directory) throws IOException {
        this.directory = directory;
        for (String[] f : rows(new File(directory, "symbols.csv"), ",")) {
            final Instrument instrument = new Instrument(f);
            instruments.put(instrument.symbol.toUpperCase(Locale.ROOT), instrument);
        }
        for (Instrument instrument : instruments.values()) {
            final List<Bar> bars = new ArrayList<>();
            final File intradayFile = new File(directory, "intraday/" + instrument.symbol + ".csv");
            if (intradayFile.isFile()) {
                for (String[] f : rows(intradayFile, ",")) {
                    bars.add(new Bar(Long.parseLong(f[0]), d(f[1]), d(f[2]), d(f[3]), d(f[4]), Long.parseLong(f[5])));
                }
            }
            intraday.put(instrument.symbol.toUpperCase(Locale.ROOT), bars);
            daily.put(instrument.symbol.toUpperCase(Locale.ROOT), buildDaily(instrument, bars));
        }
        final File newsFile = new File(directory, "news.tsv");
        if (newsFile.isFile()) {
            for (String[] f : rows(newsFile, "\t")) {
                news.add(new NewsItem(f));
            }
        }
        final File dividendFile = new File(directory, "dividends.csv");
        if (dividendFile.isFile()) {
            for (String[] f : rows(dividendFile, ",")) {
                dividends.computeIfAbsent(f[0].toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(f);
            }
        }
        final File fundamentalsFile = new File(directory, "fundamentals.csv");
        if (fundamentalsFile.isFile()) {
            for (String[] f : rows(fundamentalsFile, ",")) {
                fundamentals.put(f[0].toUpperCase(Locale.ROOT), f);
            }
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    /**
     * Non-blank lines not starting with '#', split on the separator.
     */
    static List<String[]> rows(File file, String separator) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            rows.add(line.split(separator, -1));
        }
        return rows;
    }

    /**
     * Daily bars: the file's rows, then one bar for each session of the intraday file, which
     * replaces a file row of the same date. A file row is stamped with the session open time of
     * the intraday bars (or midnight local time when there are none).
     */
    private List<Bar> buildDaily(Instrument instrument, List<Bar> intradayBars) throws IOException {
        final TreeMap<LocalDate, Bar> byDate = new TreeMap<>();
        ZonedDateTime open = null;
        final Map<LocalDate, List<Bar>> sessions = sessions(instrument, intradayBars);
        if (!intradayBars.isEmpty()) {
            open = Instant.ofEpochSecond(intradayBars.get(0).time).atZone(instrument.zone);
        }
        final File dailyFile = new File(directory, "daily/" + instrument.symbol + ".csv");
        if (dailyFile.isFile()) {
            for (String[] f : rows(dailyFile, ",")) {
                final LocalDate date = LocalDate.parse(f[0]);
                final ZonedDateTime start = open == null ? date.atStartOfDay(instrument.zone)
                        : date.atTime(open.toLocalTime()).atZone(instrument.zone);
                byDate.put(date, new Bar(start.toEpochSecond(), d(f[1]), d(f[2]), d(f[3]), d(f[4]), Long.parseLong(f[5])));
            }
        }
        for (Map.Entry<LocalDate, List<Bar>> session : sessions.entrySet()) {
            byDate.put(session.getKey(), Bar.merge(session.getValue()));
        }
        return new ArrayList<>(byDate.values());
    }

    /**
     * Intraday bars grouped by exchange-local date, in date order.
     */
    public static TreeMap<LocalDate, List<Bar>> sessions(Instrument instrument, List<Bar> bars) {
        final TreeMap<LocalDate, List<Bar>> sessions = new TreeMap<>();
        for (Bar bar : bars) {
            final LocalDate date = Instant.ofEpochSecond(bar.time).atZone(instrument.zone).toLocalDate();
            sessions.computeIfAbsent(date, k -> new ArrayList<>()).add(bar);
        }
        return sessions;
    }

    public Instrument instrument(String symbol) {
        return symbol == null ? null : instruments.get(symbol.trim().toUpperCase(Locale.ROOT));
    }

    public List<Bar> intraday(Instrument instrument) {
        return intraday.get(instrument.symbol.toUpperCase(Locale.ROOT));
    }

    public List<Bar> daily(Instrument instrument) {
        return daily.get(instrument.symbol.toUpperCase(Locale.ROOT));
    }

    /**
     * Interval in minutes for an intraday interval ("1m", "5m", "15m", "60m", "1h" ...), else -1.
     */
    public static int intervalMinutes(String interval) {
        if (interval == null) {
            return -1;
        }
        try {
            if (interval.endsWith("m") && !interval.endsWith("mo")) {
                return Integer.parseInt(interval.substring(0, interval.length() - 1));
            }
            if (interval.endsWith("h")) {
                return 60 * Integer.parseInt(interval.substring(0, interval.length() - 1));
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return -1;
    }

    /**
     * Bars of the interval over the range ("1d", "5d", "1mo", "3mo", "6mo", "1y", "2y", "5y",
     * "10y", "ytd", "max"), ending at the last session; or, when period1/period2 (epoch seconds)
     * are given, the bars from period1 up to period2. Intraday intervals come from the 5-minute
     * bars, merged within each session into buckets of the interval (finer intervals get the
     * 5-minute bars); "1wk" and "1mo" merge daily bars by week and month.
     */
    public List<Bar> bars(Instrument instrument, String interval, String range, Long period1, Long period2) {
        final int minutes = intervalMinutes(interval);
        final List<Bar> source;
        if (minutes > 0) {
            source = new ArrayList<>();
            for (List<Bar> session : sessions(instrument, intraday(instrument)).values()) {
                source.addAll(bucket(session, Math.max(5, minutes) * 60L));
            }
        } else if ("1wk".equals(interval) || "1mo".equals(interval)) {
            source = mergeCalendar(instrument, daily(instrument), "1wk".equals(interval));
        } else {
            source = daily(instrument);
        }
        if (source.isEmpty()) {
            return source;
        }
        long from;
        long to = Long.MAX_VALUE;
        if (period1 != null) {
            from = period1;
            if (period2 != null) {
                to = period2;
            }
        } else {
            from = rangeStart(instrument, range);
        }
        final List<Bar> result = new ArrayList<>();
        for (Bar bar : source) {
            if (bar.time >= from && bar.time < to) {
                result.add(bar);
            }
        }
        return result;
    }

    private static List<Bar> bucket(List<Bar> session, long seconds) {
        final List<Bar> result = new ArrayList<>();
        final long start = session.get(0).time;
        List<Bar> current = new ArrayList<>();
        long currentBucket = -1;
        for (Bar bar : session) {
            final long b = (bar.time - start) / seconds;
            if (b != currentBucket && !current.isEmpty()) {
                result.add(Bar.merge(current));
                current = new ArrayList<>();
            }
            currentBucket = b;
            current.add(bar);
        }
        if (!current.isEmpty()) {
            result.add(Bar.merge(current));
        }
        return result;
    }

    private static List<Bar> mergeCalendar(Instrument instrument, List<Bar> bars, boolean weekly) {
        final TreeMap<LocalDate, List<Bar>> groups = new TreeMap<>();
        for (Bar bar : bars) {
            final LocalDate date = Instant.ofEpochSecond(bar.time).atZone(instrument.zone).toLocalDate();
            final LocalDate key = weekly ? date.minusDays(date.getDayOfWeek().getValue() - 1) : date.withDayOfMonth(1);
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(bar);
        }
        final List<Bar> result = new ArrayList<>();
        for (List<Bar> group : groups.values()) {
            result.add(Bar.merge(group));
        }
        return result;
    }

    /**
     * First second of the range that ends with the last session. "1d" is the last session and
     * "5d" the last five; month and year ranges count back from the last session's date. An
     * unknown range means everything.
     */
    public long rangeStart(Instrument instrument, String range) {
        final List<LocalDate> dates = new ArrayList<>(sessions(instrument, intraday(instrument)).keySet());
        final List<Bar> dailyBars = daily(instrument);
        if (dates.isEmpty() && !dailyBars.isEmpty()) {
            dates.add(Instant.ofEpochSecond(dailyBars.get(dailyBars.size() - 1).time).atZone(instrument.zone).toLocalDate());
        }
        if (dates.isEmpty() || range == null) {
            return Long.MIN_VALUE;
        }
        final LocalDate last = dates.get(dates.size() - 1);
        final LocalDate start;
        switch (range) {
            case "1d": start = last; break;
            case "5d": {
                // The fifth session back among all known trading dates.
                final List<LocalDate> all = new ArrayList<>();
                for (Bar bar : dailyBars) {
                    all.add(Instant.ofEpochSecond(bar.time).atZone(instrument.zone).toLocalDate());
                }
                start = all.size() >= 5 ? all.get(all.size() - 5) : all.get(0);
                break;
            }
            case "1mo": start = last.minusMonths(1); break;
            case "3mo": start = last.minusMonths(3); break;
            case "6mo": start = last.minusMonths(6); break;
            case "1y": start = last.minusYears(1); break;
            case "2y": start = last.minusYears(2); break;
            case "5y": start = last.minusYears(5); break;
            case "10y": start = last.minusYears(10); break;
            case "ytd": start = last.withDayOfYear(1); break;
            default: return Long.MIN_VALUE;
        }
        return start.atStartOfDay(instrument.zone).toEpochSecond();
    }

    /**
     * The last session's bars, or an empty list.
     */
    public List<Bar> lastSession(Instrument instrument) {
        final TreeMap<LocalDate, List<Bar>> sessions = sessions(instrument, intraday(instrument));
        return sessions.isEmpty() ? Collections.<Bar>emptyList() : sessions.lastEntry().getValue();
    }

    /**
     * Close of the daily bar before the last session, or 0 when there is none.
     */
    public double previousClose(Instrument instrument) {
        final List<Bar> bars = daily(instrument);
        return bars.size() < 2 ? 0.0 : bars.get(bars.size() - 2).close;
    }

    public static double round(double value, int scale) {
        return new java.math.BigDecimal(value).setScale(scale, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A Yahoo v7 quote result computed from the bars: price from the last 5-minute bar, day open,
     * high, low and volume from the last session, change and percent against the previous close;
     * the 52-week high and low and the 3-month average volume from the daily bars, the trailing
     * annual dividend rate (ex-dates of the last year) and its yield at the price; shares
     * outstanding and EPS from data/fundamentals.csv, with market cap and P/E at the price.
     */
    public Map<String, Object> quote(Instrument instrument) {
        final Map<String, Object> q = new LinkedHashMap<>();
        q.put("symbol", instrument.symbol);
        q.put("shortName", instrument.shortName);
        q.put("longName", instrument.longName);
        q.put("currency", instrument.currency);
        q.put("quoteType", instrument.type);
        q.put("exchange", instrument.exchange);
        q.put("fullExchangeName", instrument.exchangeDisp);
        q.put("exchangeTimezoneName", instrument.zone.getId());
        q.put("priceHint", instrument.priceHint);
        final List<Bar> session = lastSession(instrument);
        if (session.isEmpty()) {
            return q;
        }
        final Bar day = Bar.merge(session);
        final Bar last = session.get(session.size() - 1);
        final double previousClose = previousClose(instrument);
        final double change = day.close - previousClose;
        q.put("regularMarketPrice", day.close);
        q.put("regularMarketOpen", day.open);
        q.put("regularMarketDayHigh", day.high);
        q.put("regularMarketDayLow", day.low);
        q.put("regularMarketVolume", day.volume);
        q.put("regularMarketPreviousClose", previousClose);
        q.put("regularMarketChange", round(change, 6));
        q.put("regularMarketChangePercent", previousClose == 0 ? 0.0 : round(change / previousClose * 100.0, 6));
        // The end of the last 5-minute bar.
        q.put("regularMarketTime", last.time + 300);
        q.put("marketState", "CLOSED");
        double high = -Double.MAX_VALUE;
        double low = Double.MAX_VALUE;
        for (Bar bar : bars(instrument, "1d", "1y", null, null)) {
            high = Math.max(high, bar.high);
            low = Math.min(low, bar.low);
        }
        q.put("fiftyTwoWeekHigh", high);
        q.put("fiftyTwoWeekLow", low);
        final List<Bar> months3 = bars(instrument, "1d", "3mo", null, null);
        long volume = 0;
        for (Bar bar : months3) {
            volume += bar.volume;
        }
        q.put("averageDailyVolume3Month", volume / months3.size());
        double dividendRate = 0.0;
        final long from = rangeStart(instrument, "1y");
        for (String[] row : dividends.getOrDefault(instrument.symbol.toUpperCase(Locale.ROOT), Collections.<String[]>emptyList())) {
            final long exDate = LocalDate.parse(row[1]).atStartOfDay(instrument.zone).toEpochSecond();
            if (exDate >= from && exDate <= last.time) {
                dividendRate += d(row[3]);
            }
        }
        q.put("trailingAnnualDividendRate", round(dividendRate, 4));
        // A fraction of the price, as Yahoo sends it.
        q.put("trailingAnnualDividendYield", round(dividendRate / day.close, 6));
        final String[] f = fundamentals.get(instrument.symbol.toUpperCase(Locale.ROOT));
        if (f != null) {
            final long shares = Long.parseLong(f[1]);
            final double epsTrailing = d(f[2]);
            final double epsForward = d(f[3]);
            q.put("sharesOutstanding", shares);
            q.put("marketCap", Math.round(day.close * shares));
            q.put("epsTrailingTwelveMonths", epsTrailing);
            q.put("epsForward", epsForward);
            // Yahoo leaves a P/E out when the earnings are not positive.
            if (epsTrailing > 0) {
                q.put("trailingPE", round(day.close / epsTrailing, 6));
            }
            if (epsForward > 0) {
                q.put("forwardPE", round(day.close / epsForward, 6));
            }
        }
        return q;
    }

    /**
     * News of one symbol, newest first; a null symbol gives all news.
     */
    public List<NewsItem> news(String symbol) {
        final List<NewsItem> result = new ArrayList<>();
        for (NewsItem item : news) {
            if (symbol == null || item.symbol.equalsIgnoreCase(symbol.trim())) {
                result.add(item);
            }
        }
        result.sort((a, b) -> Long.compare(b.published, a.published));
        return result;
    }
}
