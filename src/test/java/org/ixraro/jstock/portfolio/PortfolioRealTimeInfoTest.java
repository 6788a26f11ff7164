package org.ixraro.jstock.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PortfolioRealTimeInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pricesCurrenciesAndRatesKeyedByCodeAndPairSurviveSaveAndLoad() throws Exception {
        final Code code = Code.newInstance("VOD.L");
        final CurrencyPair pair = CurrencyPair.create(Currency.valueOf("GBX"), Currency.valueOf("USD"));
        final PortfolioRealTimeInfo info = new PortfolioRealTimeInfo();
        info.stockPrices.put(code, 71.5);
        info.currencies.put(code, Currency.valueOf("GBX"));
        info.exchangeRates.put(pair, 0.0127);
        info.exchangeRatesTimestamp = 42L;
        info.stockPricesDirty = true;
        final File file = new File(folder.getRoot(), "realtimeinfo.json");
        assertTrue(info.save(file));

        final PortfolioRealTimeInfo loaded = new PortfolioRealTimeInfo();
        assertTrue(loaded.load(file));
        assertEquals(71.5, loaded.stockPrices.get(Code.newInstance("VOD.L")), 0.0);
        assertEquals(Currency.valueOf("GBX"), loaded.currencies.get(code));
        assertEquals(0.0127, loaded.exchangeRates.get(pair), 0.0);
        assertEquals(42L, loaded.exchangeRatesTimestamp);
        // Dirty flags describe unsaved changes, so they are not stored.
        assertFalse(loaded.stockPricesDirty);
        assertFalse(loaded.load(new File(folder.getRoot(), "none.json")));
    }
}
