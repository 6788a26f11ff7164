/*
 * Fetches news for one stock from the IEX API through a retrofit call and converts each returned
 * NewsArticle into a Message. The stock code is first turned into an IEX symbol and sent with the
 * IEX token, and the call runs synchronously on the calling thread. Any failure ends the loop and
 * returns the messages built so far, which may be none.
 */
package app.news3;

import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import app.news2.NewsArticle;
import org.pribezo.android.Message;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;

/**
 * News server backed by the IEX news API.
 */
public final class IexNewsServer implements NewsServer {

    static {
        // Per-thread date format for published times; the instance is not kept.
        new ThreadLocal<SimpleDateFormat>() {
            @Override
            public final SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
            }
        };
    }

    /**
     * Entry point for this class. Fetch news from IEX.
     *
     * @return News articles of the stock which we are interested in
     */
    @Override
    public ArrayList getMessages(StockInfo stockInfo) {
        final Code code = stockInfo.code;
        final EnumMap countryMap = CountryUtils.countryMap;
        final String symbol = CountryUtils.toIexSymbol(code.toString());
        // execute below blocks until the response arrives or fails; the call is executed only
        // once.
        final retrofit2.Call<List<NewsArticle>> call = CountryUtils.getStockApi().getNews(symbol, CountryUtils.getIexToken());
        final ArrayList out = new ArrayList();
        try {
            for (NewsArticle article : call.execute().body()) {

                final Message msg = new Message();
                msg.setDate(new Date(article.getPublishedTime()));
                msg.setTitle(Html.fromHtml(article.getHeadline()).toString());
                // Headline and summary are HTML-unescaped; the placeholder summary "No summary
                // available." is stored as a null description rather than as text.
                final String summary = Html.fromHtml(article.getSummary()).toString();
                if ("No summary available.".equals(summary)) {
                    msg.setDescription(null);
                } else {
                    msg.setDescription(summary);
                }
                msg.setLink(article.getUrl());
                msg.setSource(article.getSource());
                out.add(msg);
            }
        } catch (IOException ex) {
            Log.e("IEXNewsServer", "", ex);
        } catch (Exception ex) {
            GuiUtils.logAnalyticsEvent(
                    "IEXNewsServerFatal",
                    "getMessages",
                    symbol + ": " + ex.getMessage());
            Log.e("IEXNewsServer", "", ex);
        }
        return out;
    }
}
