/*
 * Gathers news messages for one stock from two Yahoo sources and returns them as one list sorted
 * by MessageDateComparator. getMessages first settles the symbol to query, then reads the JSON
 * news API and, only when that yields fewer than 50 messages, an RSS headline feed. Both sources
 * share one set of decoded titles, so a repeated title is kept only the first time it is seen, and
 * API items win over RSS items. Errors in any stage are logged and end that stage without stopping
 * the others.
 */
package app.news3;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import rss.RssFeedReader;
import network.NetworkUtils;
import org.pribezo.android.Message;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.CrumbYahooFinanceApi;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.yahoo.news.NewsResponse;
import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.engine.yahoo.quote.Result;
import retrofit2.Call;
import org.ixraro.jstock.gui.GuiUtils;

public final class YahooNewsServer implements NewsServer {

    @Override
    public final ArrayList getMessages(StockInfo stock) {
        final Code code = stock.code;
        String symbolCode = CountryUtils.toYahooSymbol(code);
        final String codeString = code.toString();

        // Uses the non-short-circuit &, so both tests always run; for example "1234.B" qualifies,
        // while "ABC.B" and "1234.A" do not.
        final boolean isHongKongCode = codeString.endsWith(".B") & Character.isDigit(codeString.charAt(0));
        if (isHongKongCode) {
            Call<QuoteResponse> httpQuoteResponse = CrumbYahooFinanceApi.fetchQuote(symbolCode);

            try {
                // A null body, an empty result list or a failed request throws here and is caught,
                // leaving symbolCode as the value from toYahooSymbol.
                QuoteResponse response = (QuoteResponse) httpQuoteResponse.execute().body();
                Result quoteResult = (Result) response.getQuoteResponse().getResult().get(0);
                symbolCode = quoteResult.getUnderlyingSymbol();
            } catch (Exception exp) {
                Log.e("YahooFinanceNewsServer", "", exp);
            }
        }

        final ArrayList<Message> messages = new ArrayList<>();
        // Holds decoded titles across both sources, which is how cross-source duplicates are
        // detected.
        final HashSet<String> titles = new HashSet<>();

        {
            final ArrayList<Message> yahooFinanceMessages = new ArrayList<>();
            try {
                NewsResponse response = (NewsResponse) CountryUtils.getNewsApi().getNews(symbolCode).execute().body();

                for (org.ixraro.jstock.engine.yahoo.news.Result result : response.getItems().getResult()) {
                    // Skips items with no link, no title, or a non-positive publish time, since
                    // they cannot be shown or dated.
                    if (GuiUtils.isBlank(result.getLink()) || GuiUtils.isBlank(result.getTitle()) || result.getPublishedAt() <= 0L) {
                        continue;
                    }

                    // Titles are decoded from HTML before de-duplication, so "A &amp; B" and "A &
                    // B" count as the same title.
                    final String title = Html.fromHtml(result.getTitle()).toString();
                    // add returns false for a title already present, so only the first item with a
                    // given title is kept.
                    if (false == titles.add(title)) {
                        continue;
                    }

                    final Message m = new Message();
                    m.setTitle(title);
                    m.setLink(result.getLink());

                    final String summary = result.getSummary();
                    if (GuiUtils.isBlank(summary)) {
                        m.setDescription(null);
                    } else {
                        final Spanned spanned = Html.fromHtml(summary);
                        m.setDescription(spanned.toString());
                    }

                    // Published time is in seconds.
                    m.setDate(new Date(result.getPublishedAt() * 1000L));

                    final String source = result.getPublisher();
                    m.setSource(source);

                    yahooFinanceMessages.add(m);
                }
            } catch (Exception exp) {
                Log.e("YahooFinanceNewsServer", "", exp);
            }
            // Runs after the catch, so items parsed before an exception are still kept.
            messages.addAll(yahooFinanceMessages);
        }

        // The RSS feed is a fallback: 49 API messages trigger it, 50 or more do not.
        if (messages.size() < 50) {
            final ArrayList<Message> yahooMessages = new ArrayList<>();
            try {
                final String url = NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.YAHOO_FEEDS) + "rss/2.0/headline?s=" + symbolCode + "&region=US&lang=en-US";
                RssFeedReader feedReader = new RssFeedReader();
                try {
                    feedReader.feedUrl = new URL(url);
                } catch (MalformedURLException e) {
                    // Rethrown unchecked so that the outer catch logs it and the RSS stage adds
                    // nothing.
                    throw new RuntimeException(e);
                }

                ArrayList<Message> rssMessages = (ArrayList<Message>) feedReader.parse();

                for (Message m : rssMessages) {
                    if (GuiUtils.isBlank(m.getLink()) || GuiUtils.isBlank(m.getTitle()) || m.getDate() == null) {
                        continue;
                    }

                    boolean shouldSkip = false;
                    // Drops any item whose link contains one of the excluded substrings.
                    for (String excludedSource : (ArrayList<String>) NewsSourceRegistry.excludedUrls) {
                        if (m.getLink().toString().contains(excludedSource)) {
                            shouldSkip = true;
                            break;
                        }
                    }
                    if (shouldSkip) {
                        continue;
                    }

                    final String title = Html.fromHtml(m.getTitle()).toString();
                    if (false == titles.add(title)) {
                        continue;
                    }

                    // Stores the decoded title, so the shown title matches the de-duplication key.
                    m.setTitle(title);

                    final String description = m.getDescription();
                    if (GuiUtils.isBlank(description)) {
                        m.setDescription(null);
                    } else {
                        final Spanned spanned = Html.fromHtml(description);
                        m.setDescription(spanned.toString());
                    }

                    yahooMessages.add(m);
                }
            } catch (Exception exp) {
                Log.e("YahooFinanceNewsServer", "", exp);
            }
            messages.addAll(yahooMessages);
        }

        // Sorting happens after both sources are merged, so API and RSS items are interleaved by
        // date rather than grouped by source.
        Collections.sort(messages, new MessageDateComparator());

        return messages;
    }
}
