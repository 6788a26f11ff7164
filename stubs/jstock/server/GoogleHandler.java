package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for Google (news.google.com feeds, finance.google.com match, web and image search),
 * under /google/:
 *   news/feeds?q=TEXT       RSS of the news of every instrument whose symbol or name is in TEXT
 *   news/url?url=LINK       redirects to LINK (the links of the feed point here)
 *   finance/match?q=TEXT    instruments whose symbol or a word of the name starts with TEXT
 *   search?q=TEXT           an HTML page listing the news titles that contain TEXT
 *   images?q=TEXT           a small PNG whose colour is derived from TEXT
 */
public final class GoogleHandler extends StubServer.Handler {

    private final MarketData data;

    public GoogleHandler(MarketData data) {
        this.data = data;
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        final String q = query.getOrDefault("q", "");
        if (path.equals("news/feeds")) {
            final String text = q.toLowerCase(Locale.ROOT);
            final List<MarketData.NewsItem> items = new ArrayList<>();
            for (MarketData.Instrument instrument : data.instruments.values()) {
                if (!text.isEmpty() && (text.contains(instrument.shortName.toLowerCase(Locale.ROOT))
                        || text.contains(instrument.longName.toLowerCase(Locale.ROOT))
                        || text.matches("(?s).*\\b" + java.util.regex.Pattern.quote(instrument.symbol.toLowerCase(Locale.ROOT)) + "\\b.*"))) {
                    items.addAll(data.news(instrument.symbol));
                }
            }
            final String prefix = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/google/news/url?url=";
            StubServer.send(exchange, 200, "application/rss+xml", Rss.feed("\"" + q + "\" - Google News", items, prefix));
        } else if (path.equals("news/url")) {
            final String url = query.get("url");
            if (url == null) {
                notFound(exchange);
                return;
            }
            exchange.getResponseHeaders().set("Location", url);
            StubServer.send(exchange, 302, "text/plain", "");
        } else if (path.equals("finance/match")) {
            final String text = q.trim().toLowerCase(Locale.ROOT);
            final List<Object> matches = new ArrayList<>();
            if (!text.isEmpty()) {
                for (MarketData.Instrument instrument : data.instruments.values()) {
                    if (YahooHandler.matches(text, instrument.symbol, instrument.longName)) {
                        final Map<String, Object> m = new LinkedHashMap<>();
                        m.put("t", instrument.symbol);
                        m.put("n", instrument.longName);
                        m.put("e", instrument.exchangeDisp);
                        matches.add(m);
                    }
                }
            }
            StubServer.sendJson(exchange, 200, Collections.singletonMap("matches", matches));
        } else if (path.equals("search")) {
            // Google's web search returns results from the web, but this page lists only the
            // titles of the local news items that contain the query.
            final StringBuilder html = new StringBuilder("<html><body><h1>").append(Rss.escape(q)).append("</h1><ul>");
            for (MarketData.NewsItem item : data.news(null)) {
                if (!q.isEmpty() && item.title.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                    html.append("<li><a href=\"").append(Rss.escape(item.link)).append("\">").append(Rss.escape(item.title)).append("</a></li>");
                }
            }
            StubServer.send(exchange, 200, "text/html", html.append("</ul></body></html>").toString());
        } else if (path.equals("images")) {
            // A real image search answers with an HTML results page. Here the reply is the image
            // itself, one solid colour from the query's hash, so the same text always gives the
            // same picture.
            final BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            final int rgb = q.hashCode() & 0xffffff;
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            StubServer.send(exchange, 200, "image/png", out.toByteArray());
        } else {
            notFound(exchange);
        }
    }
}
