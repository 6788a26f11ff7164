/*
 * Exercises CrumbYahooFinanceApi.fetchQuote against the StubServer, including how the static crumb
 * is filled and kept. crumb is a static field shared by every test, so setUp and tearDown both
 * reset it to null. Without that, a crumb left by one test would change the next.
 */
package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;
import org.ixraro.jstock.engine.yahoo.quote.Result;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;

/** Yahoo quotes: the cookie, the crumb and the quote request against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrumbYahooFinanceApiTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        CrumbYahooFinanceApi.crumb = null;
    }

    @After
    public void tearDown() {
        server.stop();
        CrumbYahooFinanceApi.crumb = null;
    }

    @Test
    public void quotesForSeveralSymbolsCarryTheCrumbAndComputedChange() throws Exception {
        // With crumb null, the call has to obtain a crumb first, and the assertion after it checks
        // that the field is now set. NOSUCH is one of the four symbols asked for.
        Response<QuoteResponse> response = CrumbYahooFinanceApi.fetchQuote("AAPL,1155.KL,VOD.L,NOSUCH").execute();
        assertNotNull(CrumbYahooFinanceApi.crumb);
        List<Result> results = response.body().getQuoteResponse().getResult();
        // The unknown symbol is left out.
        assertEquals(3, results.size());
        // Results keep the order asked for: AAPL, then 1155.KL, then VOD.L.
        assertEquals("1155.KL", results.get(1).getSymbol());
        assertEquals("GBp", results.get(2).getCurrency());
        for (Result r : results) {
            assertEquals(r.getRegularMarketPrice() - r.getRegularMarketPreviousClose(), r.getRegularMarketChange(), 1e-6);
        }
    }

    @Test
    public void aCrumbOfAnotherSessionIsRefusedAndNotFetchedAgain() throws Exception {
        // A crumb set by hand is sent as it is. The server answers 401 with no body, and the field
        // still holds stale afterwards, so a refused crumb is not replaced by a new fetch.
        CrumbYahooFinanceApi.crumb = "stale";
        Response<QuoteResponse> response = CrumbYahooFinanceApi.fetchQuote("AAPL").execute();
        assertFalse(response.isSuccessful());
        assertEquals(401, response.code());
        assertNull(response.body());
        assertEquals("stale", CrumbYahooFinanceApi.crumb);
    }
}
