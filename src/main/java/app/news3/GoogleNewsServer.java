/*
 * Builds a Google News RSS search URL for a stock, reads that feed through RssFeedReader and turns
 * its items into a filtered list of Message objects. A stock whose code maps to
 * Country.UnitedState is searched by its symbol alone; any other country adds its humanString to
 * the query and also sends it as the as_nloc parameter. Each item then passes a fixed chain:
 * required fields, the NewsSourceRegistry.excludedUrls substring check, title unescaping,
 * de-duplication by title, description trimming and link rewriting, so each step sees the result
 * of the one before.
 */
package app.news3;

import android.net.Uri;
import android.text.Html;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

import network.NetworkUtils;
import rss.RssFeedReader;
import org.pribezo.android.Message;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;

/**
 * GoogleNewsServer. https://news.google.com/news.
 */
public final class GoogleNewsServer implements NewsServer {

    @Override
    public ArrayList getMessages(StockInfo stockInfo) {
        final EnumMap countryMap = CountryUtils.countryMap;
        final Country country = CountryUtils.getCountry(stockInfo.code);
        // Stays null if encoding fails, which makes the method return an empty list instead of
        // reading a feed.
        String newsUrl = null;
        if (country == Country.UnitedState) {
            try {
                final String company = stockInfo.symbol.toString();
                final String query = URLEncoder.encode(company, "UTF-8");
                // URLEncoder turns the symbol into a query value, so a space becomes "+", e.g.
                // "BRK B" is sent as "BRK+B".
                newsUrl = NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.GOOGLE) + "news/feeds?output=rss&q=" + query;
            } catch (UnsupportedEncodingException ex) {
                Log.e("a", "", ex);
            }
        } else {
            try {
                final String company = stockInfo.symbol.toString();
                final String countryName = country.humanString;
                final String countryNameEncoded = URLEncoder.encode(countryName, "UTF-8");
                String query = URLEncoder.encode(company + " " + countryNameEncoded, "UTF-8");
                newsUrl = NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.GOOGLE) + "news/feeds?output=rss&q=" + query
                        + "&as_nloc=" + countryNameEncoded;
            } catch (UnsupportedEncodingException ex) {
                Log.e("a", "", ex);
            }
        }
        ArrayList msgs = new ArrayList();
        if (newsUrl == null) {
            return msgs;
        }
        final Set uniqueTitles = new HashSet();
        final RssFeedReader rssFeedReader = new RssFeedReader();
        try {
            // An endpoint that yields an unparsable URL is rethrown unchecked, so the caller gets
            // an exception rather than an empty list.
            rssFeedReader.feedUrl = new URL(newsUrl);
        } catch (MalformedURLException ex) {
            throw new RuntimeException(ex);
        }
        final ArrayList feedMessages = (ArrayList) rssFeedReader.parse();
        final ArrayList excludes = NewsSourceRegistry.excludedUrls;
        for (int i = 0, ll = feedMessages.size(); i < ll; i++) {
            final Message message = (Message) feedMessages.get(i);

            // Items without a link, title or date, or with an empty title, are skipped before any
            // other work; the date is required because MessageDateComparator calls compareTo on it
            // directly.
            if (message.getLink() == null || message.getTitle() == null
                    || message.getTitle().isEmpty() || message.getDate() == null) {
                continue;
            }
            boolean iExclude = false;
            for (int j = 0, len = excludes.size(); j < len; j++) {
                if (message.getLink().toString().contains((String) excludes.get(j))) {
                    iExclude = true;
                    break;
                }
            }
            if (iExclude) {
                continue;
            }
            // HTML unescape at here.
            message.setTitle(Html.fromHtml(message.getTitle()).toString());
            // Set already contains such value? If yes, we should ignore it.
            if (uniqueTitles.add(message.getTitle()) == false) {
                continue;
            }
            // Keep only the longest line of the unescaped description.
            final String description = message.getDescription();
            if (description != null) {
                final String newLine = "\\r?\\n";
                final String[] lines = Html.fromHtml(description).toString().split(newLine);
                String description2 = "";
                for (String line : lines) {
                    // Strict less-than keeps the first of equally long lines: for lines "ab",
                    // "xyz", "123" the result is "xyz"; an empty description becomes "".
                    if (description2.length() < line.length()) {
                        description2 = line;
                    }
                }
                message.setDescription(description2);
            }
            // Use the target of the "url" query parameter as the link, if present.
            if (GuiUtils.isBlank(message.getLink()) == false) {
                // Uri.getQueryParameter returns the decoded value, so a link ending in "?url=X" is
                // replaced by X; a link without a non-blank url parameter is kept as it is.
                final String link = Uri.parse(message.getLink()).getQueryParameter("url");
                if (GuiUtils.isBlank(link) == false) {
                    message.setLink(link);
                }
            }
            msgs.add(message);
        }
        return msgs;
    }
}
