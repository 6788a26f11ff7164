package org.ixraro.jstock.engine;

import java.util.EnumMap;
import java.util.HashMap;

/**
 * Provide registry relate to PriceSource: the default PriceSource of each country, and the
 * PriceSource of each PriceProvider class.
 */
public final class PriceSourceRegistry {

    /**
     * Mapping from Country to PriceSource.
     */
    public static final EnumMap<Country, PriceSource> sourceByCountry = new EnumMap<Country, PriceSource>(Country.class);

    /**
     * Mapping from PriceProvider class to PriceSource.
     */
    public static final HashMap<Class<?>, PriceSource> sourceByProviderClass = new HashMap<Class<?>, PriceSource>();

    static {
        // Every country starts with Yahoo, the first provider in each of CodeSplitter's lists.
        for (Country country : Country.values()) {
            sourceByCountry.put(country, PriceSource.Yahoo);
        }

        // This is the inverse of CodeSplitter.providerClassesBySource, so a new provider class
        // needs an entry in both. HistoryProvider stands in the Google slot: the same Yahoo
        // quotes, with names and symbols cleaned of whitespace runs.
        sourceByProviderClass.put(YahooHistoryFactory.class, PriceSource.Yahoo);
        sourceByProviderClass.put(HistoryProvider.class, PriceSource.Google);
        sourceByProviderClass.put(EngineFactory.class, PriceSource.IEX);
    }

    private PriceSourceRegistry() {
    }
}
