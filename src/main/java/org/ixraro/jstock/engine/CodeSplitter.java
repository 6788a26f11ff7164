package org.ixraro.jstock.engine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of PriceProvider instances per country, and of PriceProvider classes per PriceSource.
 * A code is served by its country's providers, in order: the first is the user's price source.
 */
public final class CodeSplitter {

    /**
     * Mapping from PriceSource to PriceProvider class.
     */
    public static final EnumMap<PriceSource, Class<?>> providerClassesBySource = new EnumMap<PriceSource, Class<?>>(PriceSource.class);

    /**
     * Mapping from Country to its PriceProviders. CopyOnWriteArrayList lets callers iterate a
     * country's providers while sortPriceProviders replaces entries.
     */
    public static final EnumMap<Country, List<PriceProvider>> providersByCountry = new EnumMap<Country, List<PriceProvider>>(Country.class);

    static {
        providerClassesBySource.put(PriceSource.Yahoo, YahooHistoryFactory.class);
        providerClassesBySource.put(PriceSource.Google, HistoryProvider.class);
        providerClassesBySource.put(PriceSource.IEX, EngineFactory.class);

        // One instance of each provider, shared by the countries. Every country has Yahoo and
        // Google; IEX serves US codes only.
        final PriceProvider yahoo = new YahooHistoryFactory();
        final PriceProvider google = new HistoryProvider();
        final PriceProvider iex = new EngineFactory();
        for (Country country : Country.values()) {
            final List<PriceProvider> providers = new CopyOnWriteArrayList<PriceProvider>();
            providers.add(yahoo);
            providers.add(google);
            if (country == Country.UnitedState) {
                providers.add(iex);
            }
            providersByCountry.put(country, providers);
        }
    }

    private CodeSplitter() {
    }

    /**
     * Sort the country's providers so that the provider of priceSource is placed in front. The
     * others keep their order.
     */
    public static void sortPriceProviders(Country country, PriceSource priceSource) {
        final Class<?> supportedClass = providerClassesBySource.get(priceSource);
        final List<PriceProvider> providers = providersByCountry.get(country);
        if (supportedClass == null || providers == null) {
            return;
        }
        // The list sorts itself in one step under its own lock, so readers see the old or the new order.
        providers.sort(new Comparator<PriceProvider>() {
            @Override
            public int compare(PriceProvider o1, PriceProvider o2) {
                final boolean supported1 = o1.getClass().equals(supportedClass);
                final boolean supported2 = o2.getClass().equals(supportedClass);
                return supported1 == supported2 ? 0 : (supported1 ? -1 : 1);
            }
        });
    }

    /**
     * The providers of the code's country, the user's price source first.
     */
    public static List<PriceProvider> getPriceProviders(Code code) {
        return providersByCountry.get(CountryUtils.getCountry(code));
    }

    /**
     * The price sources a country can be given: those of its providers, in PriceSource order.
     */
    public static Set<PriceSource> getSupportedPriceSources(Country country) {
        final Set<PriceSource> priceSources = EnumSet.noneOf(PriceSource.class);
        for (PriceProvider priceProvider : providersByCountry.get(country)) {
            priceSources.add(PriceSourceRegistry.sourceByProviderClass.get(priceProvider.getClass()));
        }
        return priceSources;
    }

    /**
     * The stocks of the codes, fetched page by page (codes of the same providers, up to 20 a
     * page), each page from the first of its providers that gives any. Codes without a quote are
     * left out. The callback, when given, receives the same list before it is returned.
     */
    public static ArrayList<Stock> fetchStocks(List<Code> codes, CountryUtils.StockFetchCallback callback) {
        final GroupedCodeCache pages = new GroupedCodeCache();
        for (Code code : codes) {
            pages.add(code);
        }
        final ArrayList<Stock> stocks = new ArrayList<Stock>();
        for (int page = 0; page < pages.groupOrder.size(); page++) {
            final List<Code> pageCodes = pages.getCodes(page);
            for (PriceProvider priceProvider : getPriceProviders(pageCodes.get(0))) {
                final ProviderCache providerCache = priceProvider.getStockProvider();
                final List<Stock> pageStocks = providerCache == null ? null : providerCache.getStocks(pageCodes);
                if (pageStocks != null && !pageStocks.isEmpty()) {
                    stocks.addAll(pageStocks);
                    break;
                }
            }
        }
        if (callback != null) {
            callback.onStocksLoaded(stocks);
        }
        return stocks;
    }

    /**
     * The stock of one code from the first of its providers that has a quote, or null.
     */
    public static Stock getStock(Code code) {
        for (PriceProvider priceProvider : getPriceProviders(code)) {
            final ProviderCache providerCache = priceProvider.getStockProvider();
            final Stock stock = providerCache == null ? null : providerCache.getStock(code);
            if (stock != null) {
                return stock;
            }
        }
        return null;
    }

    // The names the callers use for the same calls.

    public static void setPriceSource(Country country, PriceSource priceSource) {
        sortPriceProviders(country, priceSource);
    }

    public static void configure(Country country, PriceSource priceSource) {
        sortPriceProviders(country, priceSource);
    }

    public static List<PriceProvider> split(Code code) {
        return getPriceProviders(code);
    }

    public static List<PriceProvider> oldSplit(Code code) {
        return getPriceProviders(code);
    }
}
