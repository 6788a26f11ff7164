/*
 * Answers the Intrinio-style paths from MarketData. News items become articles with UTC ISO dates.
 * Data points come from a year of daily bars or from the computed quote. Insider rows are read
 * from insider.csv on each request, newest first, and match the symbol case-insensitively.
 */
package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the Intrinio-style data API, under /intrinio/:
 *   news?identifier=SYMBOL                    {"data": [...]} from news.tsv
 *   data_point?identifier=SYMBOL&item=ITEM    one value computed from the bars ("close_price",
 *                                             "volume", "52_week_high", "52_week_low",
 *                                             "template"); other items are "na"
 *   api/KEY?symbol=SYMBOL&count=N             {"data": [...]} the newest N insider filings from
 *                                             data/insider.csv
 */
public final class IntrinioHandler extends StubServer.Handler {

    private final MarketData data;

    public IntrinioHandler(MarketData data) {
        this.data = data;
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("news")) {
            final List<Object> articles = new ArrayList<>();
            final String identifier = query.get("identifier");
            for (MarketData.NewsItem item : data.news(identifier)) {
                final Map<String, Object> a = new LinkedHashMap<>();
                a.put("ticker", item.symbol);
                a.put("publication_date", Instant.ofEpochSecond(item.published).atOffset(ZoneOffset.UTC).toString());
                a.put("title", item.title);
                a.put("summary", item.summary);
                a.put("url", item.link);
                articles.add(a);
            }
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result_count", articles.size());
            reply.put("data", articles);
            StubServer.sendJson(exchange, 200, reply);
        } else if (path.equals("data_point")) {
            final MarketData.Instrument instrument = data.instrument(query.get("identifier"));
            if (instrument == null) {
                notFound(exchange);
                return;
            }
            final String item = query.getOrDefault("item", "");
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("identifier", instrument.symbol);
            reply.put("item", item);
            reply.put("value", dataPoint(instrument, item));
            StubServer.sendJson(exchange, 200, reply);
        } else if (path.startsWith("api/")) {
            final String symbol = query.get("symbol");
            int count = Integer.parseInt(query.getOrDefault("count", "100"));
            final List<Object> filings = new ArrayList<>();
            final File file = new File(data.directory, "insider.csv");
            if (file.isFile()) {
                final List<String[]> rows = MarketData.rows(file, ",");
                // Newest first: rows are kept in date order in the file.
                Collections.reverse(rows);
                for (String[] f : rows) {
                    if (filings.size() >= count) {
                        break;
                    }
                    if (symbol != null && f[0].equalsIgnoreCase(symbol)) {
                        final Map<String, Object> t = new LinkedHashMap<>();
                        t.put("owner_name", f[1]);
                        t.put("officer_title", f[2]);
                        t.put("filing_date", f[3]);
                        t.put("transaction_date", f[3]);
                        t.put("transaction_type_code", f[4]);
                        t.put("acquisition_disposition_code", "P".equals(f[4]) ? "A" : "D");
                        t.put("amount_of_shares", Double.parseDouble(f[5]));
                        t.put("transaction_price", Double.parseDouble(f[6]));
                        t.put("total_shares_owned", Double.parseDouble(f[7]));
                        t.put("officer", !f[2].isEmpty());
                        t.put("director", f[2].isEmpty());
                        filings.add(t);
                    }
                }
            }
            StubServer.sendJson(exchange, 200, Collections.singletonMap("data", filings));
        } else {
            notFound(exchange);
        }
    }

    private Object dataPoint(MarketData.Instrument instrument, String item) {
        final List<MarketData.Bar> year = data.bars(instrument, "1d", "1y", null, null);
        switch (item) {
            case "close_price":
                return data.quote(instrument).get("regularMarketPrice");
            case "volume":
                return data.quote(instrument).get("regularMarketVolume");
            case "52_week_high": {
                double high = -Double.MAX_VALUE;
                for (MarketData.Bar bar : year) {
                    high = Math.max(high, bar.high);
                }
                return year.isEmpty() ? "na" : high;
            }
            case "52_week_low": {
                double low = Double.MAX_VALUE;
                for (MarketData.Bar bar : year) {
                    low = Math.min(low, bar.low);
                }
                return year.isEmpty() ? "na" : low;
            }
            case "template":
                return "INDEX".equals(instrument.type) ? "na" : "industrial";
            default:
                return "na";
        }
    }
}
