/*
 * Calls YahooNewsServer and GoogleNewsServer directly against a StubServer, with the plain Android
 * Application configured so the app's own application class is not used. The Yahoo tests check
 * decoded titles, the source, newest-first order with duplicates dropped, and that lookup by
 * symbol yields news for a known code and none for an unknown one. The Google test checks the
 * links of the returned items.
 */
package app.news3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pribezo.android.Message;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** News of a stock from the Yahoo and Google news servers against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsServerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; NetworkUtils is then pointed at it so both servers' requests
        // reach it.
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void yahooNewsOfASymbolIsDecodedDeduplicatedAndNewestFirst() {
        List<Message> messages = new YahooNewsServer().getMessages(StockInfo.newInstance(Code.newInstance("AAPL"), Symbol.newInstance("Apple Inc.")));
        // The news api and the RSS feed carry the same three items; each title is kept once.
        assertEquals(3, messages.size());
        assertEquals("Apple services revenue hits a record", messages.get(0).getTitle());
        // Strictly after: the first two items may not share a date.
        assertTrue(messages.get(0).getDate().after(messages.get(1).getDate()));
        // The third title must read with a plain ampersand.
        assertEquals("Apple & its dividend: what investors expect", messages.get(2).getTitle());
        assertEquals("Reuters", messages.get(0).getSource());
    }

    @Test
    public void googleNewsLinksPointAtTheArticles() {
        ArrayList<Message> messages = new GoogleNewsServer().getMessages(StockInfo.newInstance(Code.newInstance("1155.KL"), Symbol.newInstance("MAYBANK")));
        assertEquals(2, messages.size());
        // The links go into a set so the check does not depend on the order of the two items.
        HashSet<String> links = new HashSet<>();
        for (Message m : messages) {
            links.add(m.getLink());
        }
        assertTrue(links.contains("https://news.example/maybank-profit"));
    }

    @Test
    public void newsIsLookedUpBySymbol() {
        assertFalse(new YahooNewsServer().getMessages(StockInfo.newInstance(Code.newInstance("AMZN"), Symbol.newInstance("Amazon.com, Inc."))).isEmpty());
        // An unknown code yields an empty list rather than an exception.
        assertTrue(new YahooNewsServer().getMessages(StockInfo.newInstance(Code.newInstance("NOSUCH"), Symbol.newInstance("No such"))).isEmpty());
    }
}
