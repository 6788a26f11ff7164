package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the IEX-style company data API, under /iex/ (the token parameter is required):
 *   stock/market/batch?types=quote&symbols=A,B   {symbol: {"quote": quote}} (types=stats: "stats")
 *   stock/SYMBOL/quote                            quote computed from the bars
 *   stock/SYMBOL/stats                            52-week range, moving averages, changes over
 *                                                 periods and dividend yield, from the bars
 *   stock/SYMBOL/chart/RANGE                      daily points (1d: the last session's minutes)
 *   stock/SYMBOL/company | logo | news            from symbols.csv and news.tsv
 *   stock/SYMBOL/dividends/RANGE | splits/RANGE   from dividends.csv (no splits are recorded)
 *   ref-data/symbols                              every instrument
 */
public final class IexHandler extends StubServer.Handler {

    private final MarketData data;

    public IexHandler(MarketData data) {
        this.data = data;
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (query.getOrDefault("token", "").isEmpty()) {
            StubServer.send(exchange, 401, "text/plain", "An API token is required");
            return;
        }
        if (path.equals("ref-data/symbols")) {
            final List<Object> symbols = new ArrayList<>();
            for (MarketData.Instrument instrument : data.instruments.values()) {
                // Each entry has only these four fields, while IEX also sends others such as
                // exchange and date.
                final Map<String, Object> s = new LinkedHashMap<>();
                s.put("symbol", instrument.symbol);
                s.put("name", instrument.longName);
                s.put("isEnabled", true);
                s.put("type", "INDEX".equals(instrument.type) ? "idx" : "cs");
                symbols.add(s);
            }
            StubServer.sendJson(exchange, 200, symbols);
            return;
        }
        if (path.equals("stock/market/batch")) {
            final Map<String, Object> result = new LinkedHashMap<>();
            for (String symbol : query.getOrDefault("symbols", "").split(",")) {
                final MarketData.Instrument instrument = data.instrument(symbol);
                if (instrument != null) {
                    // Only types=stats picks stats. Any other value gives just the quote,
                    // including a comma list such as quote,stats, which IEX answers with each
                    // type.
                    final boolean stats = "stats".equals(query.get("types"));
                    result.put(instrument.symbol, Collections.singletonMap(stats ? "stats" : "quote", stats ? stats(instrument) : quote(instrument)));
                }
            }
            StubServer.sendJson(exchange, 200, result);
            return;
        }
        final String[] parts = path.split("/");
        final MarketData.Instrument instrument = parts.length >= 3 && parts[0].equals("stock") ? data.instrument(StubServer.decode(parts[1])) : null;
        if (instrument == null) {
            notFound(exchange);
            return;
        }
        switch (parts[2]) {
            case "quote":
                StubServer.sendJson(exchange, 200, quote(instrument));
                break;
            case "stats":
                StubServer.sendJson(exchange, 200, stats(instrument));
                break;
            case "chart":
                StubServer.sendJson(exchange, 200, chart(instrument, parts.length > 3 ? parts[3] : "1m"));
                break;
            case "company": {
                // IEX's company data has many more fields, such as industry, website and
                // description, but only these four are sent.
                final Map<String, Object> c = new LinkedHashMap<>();
                c.put("symbol", instrument.symbol);
                c.put("companyName", instrument.longName);
                c.put("exchange", instrument.exchangeDisp);
                c.put("issueType", "INDEX".equals(instrument.type) ? "id" : "cs");
                StubServer.sendJson(exchange, 200, c);
                break;
            }
            case "logo":
                StubServer.sendJson(exchange, 200, Collections.singletonMap("url",
                        "http://" + exchange.getRequestHeaders().getFirst("Host") + "/google/images?size=logo&q=" + instrument.symbol));
                break;
            case "news": {
                final List<Object> news = new ArrayList<>();
                // Any further path, such as last/N, is ignored and every news item of the symbol
                // is returned, whereas IEX limits the count.
                for (MarketData.NewsItem item : data.news(instrument.symbol)) {
                    final Map<String, Object> n = new LinkedHashMap<>();
                    n.put("datetime", item.published * 1000L);
                    n.put("headline", item.title);
                    n.put("source", item.publisher);
                    n.put("url", item.link);
                    n.put("summary", item.summary);
                    n.put("related", instrument.symbol);
                    news.add(n);
                }
                StubServer.sendJson(exchange, 200, news);
                break;
            }
            case "dividends": {
                final long from = data.rangeStart(instrument, parts.length > 3 ? parts[3].replace("m", "mo") : "1y");
                final List<Object> dividends = new ArrayList<>();
                for (String[] row : data.dividends.getOrDefault(instrument.symbol.toUpperCase(), Collections.<String[]>emptyList())) {
                    if (LocalDate.parse(row[1]).atStartOfDay(instrument.zone).toEpochSecond() >= from) {
                        final Map<String, Object> d = new LinkedHashMap<>();
                        d.put("exDate", row[1]);
                        d.put("paymentDate", row[2]);
                        d.put("amount", Double.parseDouble(row[3]));
                        d.put("type", "Dividend income");
                        dividends.add(d);
                    }
                }
                StubServer.sendJson(exchange, 200, dividends);
                break;
            }
            case "splits":
                StubServer.sendJson(exchange, 200, Collections.emptyList());
                break;
            default:
                notFound(exchange);
        }
    }

    /**
     * An IEX quote from the Yahoo-style one: changePercent is a fraction, times in milliseconds.
     */
    private Map<String, Object> quote(MarketData.Instrument instrument) {
        final Map<String, Object> y = data.quote(instrument);
        final Map<String, Object> q = new LinkedHashMap<>();
        q.put("symbol", instrument.symbol);
        q.put("companyName", instrument.longName);
        q.put("primaryExchange", instrument.exchangeDisp);
        // This is fixed to close at all hours, while IEX reports here the source of latestPrice,
        // which changes with the market session.
        q.put("calculationPrice", "close");
        q.put("open", y.get("regularMarketOpen"));
        q.put("high", y.get("regularMarketDayHigh"));
        q.put("low", y.get("regularMarketDayLow"));
        q.put("latestPrice", y.get("regularMarketPrice"));
        q.put("latestVolume", y.get("regularMarketVolume"));
        q.put("previousClose", y.get("regularMarketPreviousClose"));
        q.put("change", y.get("regularMarketChange"));
        final Object percent = y.get("regularMarketChangePercent");
        q.put("changePercent", percent == null ? null : MarketData.round((Double) percent / 100.0, 8));
        final Object time = y.get("regularMarketTime");
        q.put("latestUpdate", time == null ? null : (Long) time * 1000L);
        return q;
    }

    /**
     * Key statistics computed from the daily bars: 52-week high and low, 50- and 200-day moving
     * averages, percent changes over periods, and the dividend yield of the last year's
     * dividends at the last price.
     */
    private Map<String, Object> stats(MarketData.Instrument instrument) {
        final List<MarketData.Bar> bars = data.daily(instrument);
        // Only a subset of IEX's key statistics is built, so fields such as market cap or shares
        // outstanding are absent. With no bars, only companyName is sent.
        final Map<String, Object> s = new LinkedHashMap<>();
        s.put("companyName", instrument.longName);
        if (bars.isEmpty()) {
            return s;
        }
        final double last = bars.get(bars.size() - 1).close;
        final List<MarketData.Bar> year = data.bars(instrument, "1d", "1y", null, null);
        double high = -Double.MAX_VALUE;
        double low = Double.MAX_VALUE;
        for (MarketData.Bar bar : year) {
            high = Math.max(high, bar.high);
            low = Math.min(low, bar.low);
        }
        s.put("week52high", high);
        s.put("week52low", low);
        s.put("day50MovingAvg", movingAverage(bars, 50));
        s.put("day200MovingAvg", movingAverage(bars, 200));
        final String[][] periods = {{"day5ChangePercent", "5d"}, {"month1ChangePercent", "1mo"}, {"month3ChangePercent", "3mo"},
                {"month6ChangePercent", "6mo"}, {"ytdChangePercent", "ytd"}, {"year1ChangePercent", "1y"}};
        for (String[] period : periods) {
            final List<MarketData.Bar> range = data.bars(instrument, "1d", period[1], null, null);
            final double first = range.isEmpty() ? 0.0 : range.get(0).open;
            s.put(period[0], first == 0.0 ? 0.0 : MarketData.round((last - first) / first, 6));
        }
        double dividends = 0.0;
        final long from = data.rangeStart(instrument, "1y");
        for (String[] row : data.dividends.getOrDefault(instrument.symbol.toUpperCase(), Collections.<String[]>emptyList())) {
            if (LocalDate.parse(row[1]).atStartOfDay(instrument.zone).toEpochSecond() >= from) {
                dividends += Double.parseDouble(row[3]);
            }
        }
        s.put("ttmDividendRate", MarketData.round(dividends, 4));
        s.put("dividendYield", last == 0.0 ? 0.0 : MarketData.round(dividends / last * 100.0, 4));
        return s;
    }

    private static double movingAverage(List<MarketData.Bar> bars, int days) {
        final int n = Math.min(days, bars.size());
        double sum = 0.0;
        for (int i = bars.size() - n; i < bars.size(); i++) {
            sum += bars.get(i).close;
        }
        return MarketData.round(sum / n, 4);
    }

    private List<Object> chart(MarketData.Instrument instrument, String range) {
        final List<Object> points = new ArrayList<>();
        if (range.equals("1d")) {
            final DateTimeFormatter date = DateTimeFormatter.ofPattern("yyyyMMdd");
            final DateTimeFormatter minute = DateTimeFormatter.ofPattern("HH:mm");
            for (MarketData.Bar bar : data.lastSession(instrument)) {
                final ZonedDateTime t = Instant.ofEpochSecond(bar.time).atZone(instrument.zone);
                final Map<String, Object> p = new LinkedHashMap<>();
                p.put("date", date.format(t));
                p.put("minute", minute.format(t));
                p.put("label", minute.format(t));
                p.put("open", bar.open);
                p.put("high", bar.high);
                p.put("low", bar.low);
                p.put("close", bar.close);
                p.put("average", MarketData.round((bar.high + bar.low + bar.close) / 3.0, 4));
                p.put("volume", bar.volume);
                points.add(p);
            }
            return points;
        }
        // IEX ranges: 5d, 1m, 3m, 6m, ytd, 1y, 2y, 5y; "m" is months.
        final String yahooRange = range.endsWith("m") ? range + "o" : range;
        double previous = Double.NaN;
        for (MarketData.Bar bar : data.bars(instrument, "1d", yahooRange, null, null)) {
            final LocalDate d = Instant.ofEpochSecond(bar.time).atZone(instrument.zone).toLocalDate();
            final Map<String, Object> p = new LinkedHashMap<>();
            p.put("date", d.toString());
            p.put("open", bar.open);
            p.put("high", bar.high);
            p.put("low", bar.low);
            p.put("close", bar.close);
            p.put("volume", bar.volume);
            p.put("change", Double.isNaN(previous) ? 0.0 : MarketData.round(bar.close - previous, 6));
            p.put("changePercent", Double.isNaN(previous) || previous == 0 ? 0.0 : MarketData.round((bar.close - previous) / previous * 100.0, 4));
            p.put("label", d.toString());
            previous = bar.close;
            points.add(p);
        }
        return points;
    }
}
