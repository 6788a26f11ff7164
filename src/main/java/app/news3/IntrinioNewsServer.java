/*
 * Fetches news for one stock from the Intrinio financial data API and converts each article into a
 * Message whose source is the localized Intrinio string resource. Articles whose publication date
 * cannot be parsed are skipped; any other failure stops the loop and returns what was collected so
 * far.
 */
package app.news3;

import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import news.NewsArticle;
import news.NewsResponse2;
import org.pribezo.android.Message;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

/**
 * News server backed by the Intrinio news API.
 */
public final class IntrinioNewsServer implements NewsServer {

    /**
     * Entry point for this class. Fetch news from Intrinio.
     *
     * @return News articles of the stock which we are interested in
     */
    @Override
    public ArrayList getMessages(StockInfo stockInfo) {
        final String symbol = CountryUtils.toIntrinioSymbol(stockInfo.code);
        // Synchronous call; the response wraps the articles, which are read through getData().
        final retrofit2.Call<NewsResponse2> call = CountryUtils.getFinancialDataApi().getNews(symbol);
        final ArrayList out = new ArrayList();
        try {
            for (NewsArticle article : call.execute().body().getData()) {
                final Message msg = new Message();
                final Date date = CountryUtils.parseDate(article.getPublicationDate());
                // Skipping undated articles keeps every returned message comparable by
                // MessageDateComparator.
                if (date == null) {
                    continue;
                }
                msg.setDate(date);
                msg.setTitle(Html.fromHtml(article.getTitle()).toString());
                msg.setDescription(Html.fromHtml(article.getSummary()).toString());
                msg.setLink(article.getUrl());
                msg.setSource(JStockApplication.instance.getString(R.string.intrinio));
                out.add(msg);
            }
        } catch (IOException ex) {
            Log.e("IntrinioNewsServer", "", ex);
        } catch (Exception ex) {
            GuiUtils.logAnalyticsEvent(
                    "IntrinioNewsServerFatal",
                    "getMessages",
                    symbol + ": " + ex.getMessage());
            Log.e("IntrinioNewsServer", "", ex);
        }
        return out;
    }
}
