package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for Yahoo Finance (fc.yahoo.com, query1/query2 and mobile-query.finance.yahoo.com,
 * feeds.finance.yahoo.com), under /yahoo/:
 *   fc/                         sets the session cookie
 *   v1/test/getcrumb            the crumb of the session cookie sent
 *   v7/finance/quote            quotes of symbols=A,B,... (needs the cookie and its crumb)
 *   v7/finance/autocomplete     instruments whose symbol or a word of the name starts with query
 *   v8/finance/chart/SYMBOL     bars by interval and range (or period1/period2)
 *   v7/finance/chart?symbol=S   the same, symbol as a parameter
 *   v2/finance/newsfeed         news items of category=SYMBOL
 *   feeds/rss/2.0/headline      RSS headlines of s=SYMBOL
 */
public final class YahooHandler extends StubServer.Handler {

    public static final String COOKIE = "A3";

    private final MarketData data;
    private final SecureRandom random = new SecureRandom();
    // Session cookies handed out by fc/. Shared by every server of the process, so a client that
    // keeps its cookie and crumb for the life of the process (as the app does) stays valid when a
    // test starts another server.
    private static final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public YahooHandler(MarketData data) {
        this.data = data;
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("fc") || path.equals("fc/")) {
            final byte[] bytes = new byte[12];
            random.nextBytes(bytes);
            final String session = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            sessions.add(session);
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
            StubServer.send(exchange, 200, "text/plain", "");
        } else if (path.equals("v1/test/getcrumb")) {
            final String session = session(exchange);
            if (session == null) {
                StubServer.send(exchange, 401, "text/plain", "Unauthorized");
            } else {
                StubServer.send(exchange, 200, "text/plain", crumbOf(session));
            }
        } else if (path.equals("v7/finance/quote")) {
            quote(exchange, query);
        } else if (path.equals("v7/finance/autocomplete")) {
            StubServer.sendJson(exchange, 200, autocomplete(query.get("query")));
        } else if (path.startsWith("v8/finance/chart/")) {
            chart(exchange, StubServer.decode(path.substring("v8/finance/chart/".length())), query);
        } else if (path.equals("v7/finance/chart") || path.equals("v7/finance/chart/")) {
            chart(exchange, query.get("symbol"), query);
        } else if (path.equals("v2/finance/newsfeed")) {
            newsfeed(exchange, query.get("category"));
        } else if (path.equals("feeds/rss/2.0/headline")) {
            StubServer.send(exchange, 200, "application/rss+xml", Rss.feed("Yahoo! Finance: " + query.get("s") + " News", data.news(query.get("s")), null));
        } else {
            notFound(exchange);
        }
    }

    private String session(HttpExchange exchange) {
        final List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String cookie : header.split(";")) {
                final String c = cookie.trim();
                if (c.startsWith(COOKIE + "=")) {
                    final String session = c.substring(COOKIE.length() + 1);
                    if (sessions.contains(session)) {
                        return session;
                    }
                }
            }
        }
        return null;
    }

    static String crumbOf(String session) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(session.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 11);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void quote(HttpExchange exchange, Map<String, String> query) throws IOException {
        final String session = session(exchange);
        if (session == null || !crumbOf(session).equals(query.get("crumb"))) {
            final Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", "Unauthorized");
            error.put("description", "Invalid Crumb");
            final Map<String, Object> finance = new LinkedHashMap<>();
            finance.put("result", null);
            finance.put("error", error);
            StubServer.sendJson(exchange, 401, Collections.singletonMap("finance", finance));
            return;
        }
        final List<Object> results = new ArrayList<>();
        final String symbols = query.get("symbols");
        if (symbols != null) {
            for (String symbol : symbols.split(",")) {
                final MarketData.Instrument instrument = data.instrument(symbol);
                // Unknown symbols are left out, as the real service does.
                if (instrument != null) {
                    results.add(data.quote(instrument));
                }
            }
        }
        final Map<String, Object> quoteResponse = new LinkedHashMap<>();
        quoteResponse.put("result", results);
        quoteResponse.put("error", null);
        StubServer.sendJson(exchange, 200, Collections.singletonMap("quoteResponse", quoteResponse));
    }

    /**
     * Instruments and stock-list entries whose symbol, or a word of whose name, starts with the
     * query (ignoring case); an empty query matches nothing.
     */
    private Map<String, Object> autocomplete(String q) throws IOException {
        final String text = q == null ? "" : q.trim().toLowerCase();
        final List<Object> results = new ArrayList<>();
        if (!text.isEmpty()) {
            final Set<String> seen = new java.util.HashSet<>();
            for (MarketData.Instrument instrument : data.instruments.values()) {
                if (matches(text, instrument.symbol, instrument.longName) && seen.add(instrument.symbol.toUpperCase())) {
                    final Map<String, Object> r = new LinkedHashMap<>();
                    r.put("symbol", instrument.symbol);
                    r.put("name", instrument.longName);
                    r.put("exch", instrument.exchange);
                    r.put("type", "INDEX".equals(instrument.type) ? "I" : "S");
                    r.put("exchDisp", instrument.exchangeDisp);
                    r.put("typeDisp", "INDEX".equals(instrument.type) ? "Index" : "Equity");
                    results.add(r);
                }
            }
            for (String[] row : StockListHandler.allRows(data)) {
                if (matches(text, row[0], row[1]) && seen.add(row[0].toUpperCase())) {
                    final Map<String, Object> r = new LinkedHashMap<>();
                    r.put("symbol", row[0]);
                    r.put("name", row[1]);
                    r.put("exch", "");
                    r.put("type", "S");
                    r.put("exchDisp", "");
                    r.put("typeDisp", "Equity");
                    results.add(r);
                }
            }
        }
        final Map<String, Object> resultSet = new LinkedHashMap<>();
        resultSet.put("Query", q == null ? "" : q);
        resultSet.put("Result", results);
        return Collections.<String, Object>singletonMap("ResultSet", resultSet);
    }

    static boolean matches(String text, String symbol, String name) {
        if (symbol.toLowerCase().startsWith(text)) {
            return true;
        }
        for (String word : name.toLowerCase().split("[\\s,.()]+")) {
            if (!word.isEmpty() && word.startsWith(text)) {
                return true;
            }
        }
        return name.toLowerCase().startsWith(text);
    }

    private void chart(HttpExchange exchange, String symbol, Map<String, String> query) throws IOException {
        final MarketData.Instrument instrument = data.instrument(symbol);
        final Map<String, Object> chart = new LinkedHashMap<>();
        if (instrument == null) {
            final Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", "Not Found");
            error.put("description", "No data found, symbol may be delisted");
            chart.put("result", null);
            chart.put("error", error);
            StubServer.sendJson(exchange, 404, Collections.singletonMap("chart", chart));
            return;
        }
        final String interval = query.getOrDefault("interval", "1d");
        final String range = query.getOrDefault("range", "1mo");
        final Long period1 = query.containsKey("period1") ? Long.valueOf(query.get("period1")) : null;
        final Long period2 = query.containsKey("period2") ? Long.valueOf(query.get("period2")) : null;
        final List<MarketData.Bar> bars = data.bars(instrument, interval, range, period1, period2);

        final int offset = instrument.zone.getRules().getOffset(java.time.Instant.now()).getTotalSeconds();
        final Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("currency", instrument.currency);
        meta.put("symbol", instrument.symbol);
        meta.put("exchangeName", instrument.exchange);
        meta.put("instrumentType", instrument.type);
        meta.put("gmtoffset", offset);
        // Gives the literal "DST" or "STD", depending on whether daylight saving is in force now.
        // Yahoo instead gives the zone's abbreviation here, such as "EST" or "EDT". Each trading
        // period below copies this same value.
        meta.put("timezone", instrument.zone.getRules().isDaylightSavings(java.time.Instant.now()) ? "DST" : "STD");
        meta.put("exchangeTimezoneName", instrument.zone.getId());
        meta.put("priceHint", instrument.priceHint);
        meta.put("dataGranularity", interval);
        meta.put("range", period1 == null ? range : "");
        final Map<String, Object> q = data.quote(instrument);
        meta.put("regularMarketPrice", q.get("regularMarketPrice"));
        meta.put("previousClose", q.get("regularMarketPreviousClose"));
        // Yahoo's chart meta also carries fields this one leaves out, among them
        // currentTradingPeriod, firstTradeDate and validRanges, so a client reading them gets
        // nothing from this stub.
        if (MarketData.intervalMinutes(interval) > 0) {
            // One trading period per session shown, from the first bar to the end of the last.
            final List<Object> tradingPeriods = new ArrayList<>();
            for (List<MarketData.Bar> session : MarketData.sessions(instrument, bars).values()) {
                final Map<String, Object> period = new LinkedHashMap<>();
                period.put("timezone", meta.get("timezone"));
                period.put("start", session.get(0).time);
                // Yahoo's trading periods follow the exchange's scheduled session hours. Here they
                // follow the bars, so a session with bars missing at its start or end gives a
                // shorter period than Yahoo would.
                period.put("end", session.get(session.size() - 1).time + MarketData.intervalMinutes(interval) * 60L);
                period.put("gmtoffset", offset);
                tradingPeriods.add(Collections.singletonList(period));
            }
            meta.put("tradingPeriods", tradingPeriods);
        }
        final List<Object> timestamps = new ArrayList<>();
        final List<Object> open = new ArrayList<>();
        final List<Object> high = new ArrayList<>();
        final List<Object> low = new ArrayList<>();
        final List<Object> close = new ArrayList<>();
        final List<Object> volume = new ArrayList<>();
        for (MarketData.Bar bar : bars) {
            timestamps.add(bar.time);
            open.add(bar.open);
            high.add(bar.high);
            low.add(bar.low);
            close.add(bar.close);
            volume.add(bar.volume);
        }
        final Map<String, Object> quote = new LinkedHashMap<>();
        quote.put("open", open);
        quote.put("high", high);
        quote.put("low", low);
        quote.put("close", close);
        quote.put("volume", volume);
        final Map<String, Object> result = new LinkedHashMap<>();
        result.put("meta", meta);
        result.put("timestamp", timestamps);
        result.put("indicators", Collections.singletonMap("quote", Collections.singletonList(quote)));
        chart.put("result", Collections.singletonList(result));
        chart.put("error", null);
        StubServer.sendJson(exchange, 200, Collections.singletonMap("chart", chart));
    }

    private void newsfeed(HttpExchange exchange, String category) throws IOException {
        final List<Object> result = new ArrayList<>();
        for (MarketData.NewsItem item : data.news(category)) {
            final Map<String, Object> r = new LinkedHashMap<>();
            r.put("title", item.title);
            r.put("link", item.link);
            r.put("summary", item.summary);
            r.put("publisher", item.publisher);
            r.put("published_at", item.published);
            result.add(r);
        }
        StubServer.sendJson(exchange, 200, Collections.singletonMap("items", Collections.singletonMap("result", result)));
    }
}
