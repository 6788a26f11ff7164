/*
 * Checks that CurrencyRateService, once pairs are registered, fetches a quote per pair on refresh
 * and hands listeners a list of CurrencyPairRate. The add helper registers each pair by filling
 * the service's pair map and giving the poller the code of the converted pair. A pair whose quote
 * is missing is left out of the list, and reset empties the map. setUp clears the static Yahoo
 * crumb, and tearDown shuts the poller down before it stops the server.
 */
package org.ixraro.jstock.engine.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.ixraro.jstock.engine.CrumbYahooFinanceApi;
import org.ixraro.jstock.engine.ResultCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Exchange rates of the portfolio's currency pairs, polled from the stub server's quotes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CurrencyRateServiceTest {

    private StubServer server;
    private CurrencyRateService service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
        CrumbYahooFinanceApi.crumb = null;
        service = new CurrencyRateService(60000L);
    }

    @After
    public void tearDown() {
        service.poller.shutdown();
        server.stop();
    }

    private void add(CurrencyPair pair) {
        // The map is keyed by the code of the pair as asked, while the poller is given the code of
        // convertPair's result. For GBX to USD that result is the pound pair, as the comment in
        // the first test notes.
        service.currencyPairs.put(CurrencyRateService.toCode(pair), pair);
        service.poller.addCode(CurrencyRateService.toCode(CurrencyRateService.convertPair(pair)));
    }

    @Test
    public void aRefreshHandsListenersTheRatesOfTheQuotedPairs() throws Exception {
        final CurrencyPair usdMyr = CurrencyPair.create(Currency.valueOf("USD"), Currency.valueOf("MYR"));
        // Pence are asked as pounds and scaled by a hundredth.
        final CurrencyPair gbxUsd = CurrencyPair.create(Currency.valueOf("GBX"), Currency.valueOf("USD"));
        add(usdMyr);
        add(gbxUsd);

        final CountDownLatch done = new CountDownLatch(1);
        final Map<CurrencyPair, Double> rates = new HashMap<>();
        // Listeners receive an untyped list. Each rate is stored under its first field, the pair
        // that the test then looks up.
        service.attach(new ResultCallback() {
            @Override
            public void accept(Object source, Object list) {
                for (CurrencyPairRate rate : (List<CurrencyPairRate>) list) {
                    rates.put(rate.first, rate.getRate());
                }
                done.countDown();
            }
        });
        service.refresh();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The last 5-minute closes in data/intraday/USDMYR=X.csv and GBPUSD=X.csv.
        assertEquals(4.70308, rates.get(usdMyr), 1e-9);
        // A GBPUSD close of 1.271008, scaled by a hundredth, gives 0.01271008 USD per penny.
        assertEquals(1.271008 / 100.0, rates.get(gbxUsd), 1e-9);
    }

    @Test
    public void aPairWithoutAQuoteIsLeftOutAndResetForgetsThePairs() throws Exception {
        final CurrencyPair usdMyr = CurrencyPair.create(Currency.valueOf("USD"), Currency.valueOf("MYR"));
        add(usdMyr);
        // JPYUSD=X is not served.
        add(CurrencyPair.create(Currency.valueOf("JPY"), Currency.valueOf("USD")));
        final CountDownLatch done = new CountDownLatch(1);
        final Map<CurrencyPair, Double> rates = new HashMap<>();
        service.attach(new ResultCallback() {
            @Override
            public void accept(Object source, Object list) {
                for (CurrencyPairRate rate : (List<CurrencyPairRate>) list) {
                    rates.put(rate.first, rate.getRate());
                }
                done.countDown();
            }
        });
        service.refresh();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Only USD/MYR is in the list, because the JPY pair has no quote and adds nothing.
        assertEquals(1, rates.size());
        assertTrue(rates.containsKey(usdMyr));

        service.reset();
        assertTrue(service.currencyPairs.isEmpty());
    }
}
