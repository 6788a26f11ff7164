package org.ixraro.jstock.engine;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Per-country facts: which country a code belongs to (by its exchange suffix, as the quote
 * servers write codes), each market's time zone, where red means up, and where the quote servers
 * give no readable symbol.
 */
public final class CountryUtils {

    public static final String TAG = "CountryUtils";

    /**
     * Exchange suffix (after the last '.') of a code, to its country. A code without a known
     * suffix is a US code.
     */
    private static final Map<String, Country> countryBySuffix = new HashMap<String, Country>();

    public static final EnumMap<Country, TimeZone> timeZones = new EnumMap<Country, TimeZone>(Country.class);

    /**
     * Markets where a rise is shown in red and a fall in green.
     */
    private static final EnumSet<Country> reversedColorCountries = EnumSet.of(Country.China, Country.Japan, Country.Korea, Country.Taiwan);

    /**
     * Markets whose codes are numbers. The quote servers give no readable symbol for them, so the
     * symbol the user already has is kept.
     */
    private static final EnumSet<Country> localSymbolCountries = EnumSet.of(Country.China, Country.HongKong, Country.Japan, Country.Korea, Country.Malaysia, Country.SaudiArabia, Country.Taiwan);

    static {
        final Object[][] suffixes = {
            {Country.Argentina, "BA"}, {Country.Australia, "AX"}, {Country.Austria, "VI"},
            {Country.Belgium, "BR"}, {Country.Brazil, "SA"}, {Country.Canada, "TO", "V", "CN"},
            {Country.China, "SS", "SZ"}, {Country.Czech, "PR"}, {Country.Denmark, "CO"},
            {Country.Finland, "HE"}, {Country.France, "PA"}, {Country.Germany, "DE", "F"},
            {Country.HongKong, "HK"}, {Country.Hungary, "BD"}, {Country.India, "NS", "BO"},
            {Country.Indonesia, "JK"}, {Country.Israel, "TA"}, {Country.Italy, "MI"},
            {Country.Japan, "T"}, {Country.Korea, "KS", "KQ"}, {Country.Malaysia, "KL"},
            {Country.Mexico, "MX"}, {Country.Netherlands, "AS"}, {Country.NewZealand, "NZ"},
            {Country.Norway, "OL"}, {Country.Poland, "WA"}, {Country.Portugal, "LS"},
            {Country.Russia, "ME"}, {Country.SaudiArabia, "SR"}, {Country.Singapore, "SI"},
            {Country.SouthAfrica, "JO"}, {Country.Spain, "MC"}, {Country.Sweden, "ST"},
            {Country.Switzerland, "SW"}, {Country.Taiwan, "TW", "TWO"}, {Country.Thailand, "BK"},
            {Country.Turkey, "IS"}, {Country.UnitedKingdom, "L"}
        };
        for (Object[] row : suffixes) {
            for (int i = 1; i < row.length; i++) {
                countryBySuffix.put((String) row[i], (Country) row[0]);
            }
        }

        final String[][] zones = {
            {"Argentina", "America/Argentina/Buenos_Aires"}, {"Australia", "Australia/Sydney"},
            {"Austria", "Europe/Vienna"}, {"Belgium", "Europe/Brussels"}, {"Brazil", "America/Sao_Paulo"},
            {"Canada", "America/Toronto"}, {"China", "Asia/Shanghai"}, {"Czech", "Europe/Prague"},
            {"Denmark", "Europe/Copenhagen"}, {"Finland", "Europe/Helsinki"}, {"France", "Europe/Paris"},
            {"Germany", "Europe/Berlin"}, {"HongKong", "Asia/Hong_Kong"}, {"Hungary", "Europe/Budapest"},
            {"India", "Asia/Kolkata"}, {"Indonesia", "Asia/Jakarta"}, {"Israel", "Asia/Jerusalem"},
            {"Italy", "Europe/Rome"}, {"Japan", "Asia/Tokyo"}, {"Korea", "Asia/Seoul"},
            {"Malaysia", "Asia/Kuala_Lumpur"}, {"Mexico", "America/Mexico_City"},
            {"Netherlands", "Europe/Amsterdam"}, {"NewZealand", "Pacific/Auckland"}, {"Norway", "Europe/Oslo"},
            {"Poland", "Europe/Warsaw"}, {"Portugal", "Europe/Lisbon"}, {"Russia", "Europe/Moscow"},
            {"SaudiArabia", "Asia/Riyadh"}, {"Singapore", "Asia/Singapore"},
            {"SouthAfrica", "Africa/Johannesburg"}, {"Spain", "Europe/Madrid"}, {"Sweden", "Europe/Stockholm"},
            {"Switzerland", "Europe/Zurich"}, {"Taiwan", "Asia/Taipei"}, {"Thailand", "Asia/Bangkok"},
            {"Turkey", "Europe/Istanbul"}, {"UnitedKingdom", "Europe/London"}, {"UnitedState", "America/New_York"}
        };
        for (String[] zone : zones) {
            timeZones.put(Country.valueOf(zone[0]), TimeZone.getTimeZone(zone[1]));
        }
    }

    private CountryUtils() {
    }

    /**
     * The country of a code: an index code gives its index's country, otherwise the exchange
     * suffix decides, and a code without a known suffix is a US code.
     */
    public static Country getCountry(Code code) {
        for (Index index : Index.values()) {
            if (index.code.equals(code)) {
                return index.country;
            }
        }
        final String string = code.toString();
        final int dot = string.lastIndexOf('.');
        if (dot >= 0) {
            final Country country = countryBySuffix.get(string.substring(dot + 1).toUpperCase());
            if (country != null) {
                return country;
            }
        }
        return Country.UnitedState;
    }

    public static TimeZone getTimeZone(Country country) {
        return timeZones.get(country);
    }

    public static boolean isColorReversed(Country country) {
        return reversedColorCountries.contains(country);
    }

    public static boolean prefersLocalSymbol(Country country) {
        return localSymbolCountries.contains(country);
    }

    public static boolean isUS(Country country) {
        return country == Country.UnitedState;
    }

    /**
     * News, earnings and insider-trading notifications are served for US stocks only.
     */
    public static boolean supportsNotification(Code code) {
        return isUS(getCountry(code));
    }

    public static boolean supportsEarningNotification(Code code) {
        return supportsNotification(code);
    }

    public static boolean supportsInsiderTransactionNotification(Code code) {
        return supportsNotification(code);
    }

    /**
     * A price of zero, below zero or NaN stands for no price.
     */
    public static boolean isInvalidPrice(double price) {
        return !(price > 0.0);
    }

    /**
     * A stock with no price yet: the symbol stands in for the name, every number is zero.
     */
    public static Stock createStock(Code code, Symbol symbol) {
        return new Stock(code, symbol, symbol.toString(), null, Board.Unknown, Industry.Unknown,
                0.0, 0.0, 0.0, 0.0, 0.0, 0L, 0.0, 0.0, 0, 0.0, 0, 0.0, 0, 0L, 0.0, 0.0, 0.0, 0L);
    }

    // The names the callers use for the same lookups.

    public static Country toCountry(Code code) {
        return getCountry(code);
    }

    public static Country countryOf(Code code) {
        return getCountry(code);
    }

    public static Country fromCode(Code code) {
        return getCountry(code);
    }

    public static Country findCountry(Code code) {
        return getCountry(code);
    }

    public static Country findCountryByCode(Code code) {
        return getCountry(code);
    }

    public static Country getCountryByCode(Code code) {
        return getCountry(code);
    }

    public static Country resolveCountry(Code code) {
        return getCountry(code);
    }

    public static boolean isReversedColor(Country country) {
        return isColorReversed(country);
    }

    public static boolean isColorInverted(Country country) {
        return isColorReversed(country);
    }

    public static boolean isInvertedColor(Country country) {
        return isColorReversed(country);
    }

    public static boolean isInvertedColorCountry(Country country) {
        return isColorReversed(country);
    }

    public static boolean isInverseColorCountry(Country country) {
        return isColorReversed(country);
    }

    public static boolean isProfitColorReversed(Country country) {
        return isColorReversed(country);
    }

    public static boolean isProfitColorInverted(Country country) {
        return isColorReversed(country);
    }

    public static boolean isRedGreenReversed(Country country) {
        return isColorReversed(country);
    }

    public static boolean useReversedColors(Country country) {
        return isColorReversed(country);
    }

    public static boolean usesReversedColors(Country country) {
        return isColorReversed(country);
    }

    public static boolean isHighlighted(Country country) {
        return isColorReversed(country);
    }

    public static boolean hasUnreliableSymbol(Country country) {
        return prefersLocalSymbol(country);
    }

    public static boolean isReverseColor(Country country) {
        return isColorReversed(country);
    }

    public static boolean isRiseColorInverted(Country country) {
        return isColorReversed(country);
    }

    public static boolean keepsOwnSymbol(Country country) {
        return prefersLocalSymbol(country);
    }

    public static boolean isCodeOnly(Country country) {
        return prefersLocalSymbol(country);
    }

    public static boolean shouldNotifyUpload(Code code) {
        return supportsNotification(code);
    }

    // Clients of the data services; their base URLs come from network.NetworkUtils.

    private static <T> T createApi(network.NetworkUtils.Endpoint endpoint, Class<T> api) {
        return new retrofit2.Retrofit.Builder()
                .baseUrl(network.NetworkUtils.getEndpointUrl(endpoint))
                .client(CrumbYahooFinanceApi.client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
                .create(api);
    }

    /**
     * Yahoo chart with the symbol in the path.
     */
    public static YahooQuoteApi getChartApi() {
        return createApi(network.NetworkUtils.Endpoint.YAHOO_CHART, YahooQuoteApi.class);
    }

    /**
     * Yahoo chart with the (already encoded) symbol as a parameter.
     */
    public static ChartApi getFallbackChartApi() {
        return createApi(network.NetworkUtils.Endpoint.YAHOO_CHART_FALLBACK, ChartApi.class);
    }

    public static NewsApi getNewsApi() {
        return createApi(network.NetworkUtils.Endpoint.YAHOO_NEWS, NewsApi.class);
    }

    /**
     * IEX-style company data.
     */
    public static StockApi getStockApi() {
        return createApi(network.NetworkUtils.Endpoint.IEX_API, StockApi.class);
    }

    public static String getIexToken() {
        return network.NetworkUtils.getApiToken();
    }

    /**
     * Sets the calendar to the start of its day: hour, minute, second and millisecond become 0.
     */
    public static void resetTime(java.util.Calendar calendar) {
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
    }
}
