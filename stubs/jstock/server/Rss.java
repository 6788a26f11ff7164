package jstock.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Writes RSS 2.0 feeds of news items for the stub server's stand-ins of the Yahoo headline feed
 * and the Google news feed.
 */
public final class Rss {

    private Rss() {
    }

    /**
     * linkPrefix, when not null, wraps each link as linkPrefix + url-encoded link, the way a news
     * aggregator hands out redirect links.
     */
    public static String feed(String title, List<MarketData.NewsItem> items, String linkPrefix) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
        sb.append("<title>").append(escape(title)).append("</title>");
        for (MarketData.NewsItem item : items) {
            final String link = linkPrefix == null ? item.link : linkPrefix + URLEncoder.encode(item.link, StandardCharsets.UTF_8);
            sb.append("<item>");
            sb.append("<title>").append(escape(item.title)).append("</title>");
            sb.append("<link>").append(escape(link)).append("</link>");
            sb.append("<description>").append(escape(item.summary)).append("</description>");
            sb.append("<guid>").append(escape(item.link)).append("</guid>");
            sb.append("<pubDate>").append(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH).format(Instant.ofEpochSecond(item.published).atOffset(ZoneOffset.UTC))).append("</pubDate>");
            sb.append("<source>").append(escape(item.publisher)).append("</source>");
            sb.append("</item>");
        }
        sb.append("</channel></rss>\n");
        return sb.toString();
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
