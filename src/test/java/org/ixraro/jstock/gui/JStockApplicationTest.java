/*
 * Checks that JStockApplication.onCreate applies the saved per-country options to static
 * registries. Price providers are read through CodeSplitter for a code, and news servers through
 * NewsServerRegistry.serversByCountry. Robolectric's application has already run onCreate once.
 * The test changes options, saves them to preferences and calls onCreate again. Because the
 * registries are static, the test compares the class of the first entry before and after.
 */
package org.ixraro.jstock.gui;

import static org.junit.Assert.assertEquals;

import java.util.List;

import app.news3.GoogleNewsServer;
import app.news3.NewsServerRegistry;
import app.news3.YahooNewsServer;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeSplitter;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.HistoryProvider;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.engine.YahooHistoryFactory;
import org.ixraro.jstock.news.NewsSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JStockApplicationTest {

    /**
     * At start every country gets the price source and news-server order of its saved options.
     */
    @Test
    public void startSetsEachCountrysPriceSourceAndNewsOrderFromOptions() {
        // The application has already been created with default options, which the first two
        // assertions record.
        final JStockApplication application = (JStockApplication) RuntimeEnvironment.getApplication();
        // Defaults after the first start: Yahoo prices, and Finland's news from Google first.
        assertEquals(YahooHistoryFactory.class, CodeSplitter.getPriceProviders(Code.newInstance("1155.KL")).get(0).getClass());
        assertEquals(GoogleNewsServer.class, ((List) NewsServerRegistry.serversByCountry.get(Country.Finland)).get(0).getClass());

        // Saved before onCreate runs, since the options that onCreate applies are read back from
        // these preferences.
        application.options.setPriceSource(Country.Malaysia, PriceSource.Google);
        application.options.setNewsSource(Country.Finland, NewsSource.Yahoo);
        application.options.saveToSharedPreferences(application.preferences);
        application.onCreate();

        // The ".KL" code is Malaysian, so its first price provider now follows the Google choice.
        // Finland's first news server now follows the Yahoo choice.
        assertEquals(HistoryProvider.class, CodeSplitter.getPriceProviders(Code.newInstance("1155.KL")).get(0).getClass());
        assertEquals(YahooNewsServer.class, ((List) NewsServerRegistry.serversByCountry.get(Country.Finland)).get(0).getClass());
        // Other countries keep their defaults.
        assertEquals(YahooHistoryFactory.class, CodeSplitter.getPriceProviders(Code.newInstance("D05.SI")).get(0).getClass());
    }
}
