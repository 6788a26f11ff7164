package org.ixraro.jstock.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CodeSplitterTest {

    /**
     * The start-up step of JStockApplication.onCreate: every country gets its price source, and a
     * code is then served first by its country's chosen provider.
     */
    @Test
    public void priceSourceSetPerCountryAtStartComesFirstForItsCodes() {
        for (Country country : Country.values()) {
            final PriceSource priceSource = country == Country.Malaysia ? PriceSource.Google
                    : country == Country.UnitedState ? PriceSource.IEX
                    : PriceSourceRegistry.sourceByCountry.get(country);
            CodeSplitter.setPriceSource(country, priceSource);
        }

        assertEquals(HistoryProvider.class, CodeSplitter.getPriceProviders(Code.newInstance("1155.KL")).get(0).getClass());
        assertEquals(EngineFactory.class, CodeSplitter.getPriceProviders(Code.newInstance("AAPL")).get(0).getClass());
        assertEquals(YahooHistoryFactory.class, CodeSplitter.getPriceProviders(Code.newInstance("7203.T")).get(0).getClass());
        // The providers passed over keep their order behind the chosen one.
        final List<PriceProvider> us = CodeSplitter.providersByCountry.get(Country.UnitedState);
        assertEquals(YahooHistoryFactory.class, us.get(1).getClass());
        assertEquals(HistoryProvider.class, us.get(2).getClass());
    }

    @Test
    public void sourceWithoutProviderInCountryLeavesOrderUnchanged() {
        CodeSplitter.setPriceSource(Country.Singapore, PriceSource.Yahoo);
        final List<PriceProvider> before = new ArrayList<PriceProvider>(CodeSplitter.providersByCountry.get(Country.Singapore));

        CodeSplitter.setPriceSource(Country.Singapore, PriceSource.IEX);

        final List<PriceProvider> after = CodeSplitter.providersByCountry.get(Country.Singapore);
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            assertSame(before.get(i), after.get(i));
        }
        assertEquals(EnumSetOf(PriceSource.Yahoo, PriceSource.Google), CodeSplitter.getSupportedPriceSources(Country.Singapore));
    }

    private static java.util.Set<PriceSource> EnumSetOf(PriceSource a, PriceSource b) {
        return java.util.EnumSet.of(a, b);
    }
}
