package org.ixraro.jstock.engine;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import network.NetworkUtils;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Per-country facts: which country a code belongs to (by its exchange suffix, as the quote
 * servers write codes), each market's time zone, where red means up, and where the quote servers
 * give no readable symbol. Also the clients of the data services, on the base URLs of
 * network.NetworkUtils.
 */
public final class CountryUtils {

    public static final String TAG = "CountryUtils";

    /**
     * Exchange suffix (after the last '.') of a code, to its country. A code without a known
     * suffix is a US code.
     */
    private static final Map<String, Country> countryBySuffix = new HashMap<String, Country>();

    /**
     * Each country's market time zone.
     */
    public static final EnumMap<Country, TimeZone> countryMap = new EnumMap<Country, TimeZone>(Country.class);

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
            countryMap.put(Country.valueOf(zone[0]), TimeZone.getTimeZone(zone[1]));
        }
    }

    /**
     * The countries getCountry(Code) has found, by code. Cleared when the main screen switches
     * country.
     */
    public static final java.util.concurrent.ConcurrentHashMap<Code, Country> countryCache = new java.util.concurrent.ConcurrentHashMap<Code, Country>();

    /**
     * The app's database (JStockDatabaseHelper, with its note and news_notification tables), set
     * by JStockApplication at start. Without it no stock has a note or a subscription.
     */
    public static volatile android.database.sqlite.SQLiteOpenHelper databaseHelper;

    /**
     * Codes that have a note, and codes whose news the user subscribed to. Null until loaded from
     * the database; dropping one makes the next use read its table again.
     */
    private static volatile java.util.Set<String> noteCodes;
    private static volatile java.util.Set<String> newsNotificationCodes;

    /**
     * The country of the stock a screen shows, set by that screen before its views are made.
     */
    private static volatile Country currentCountry = Country.UnitedState;

    private CountryUtils() {
    }

    private static java.util.Set<String> loadCodes(String table) {
        final java.util.HashSet<String> codes = new java.util.HashSet<String>();
        final android.database.sqlite.SQLiteOpenHelper helper = databaseHelper;
        if (helper == null) {
            return codes;
        }
        try (android.database.Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"code"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        } catch (android.database.SQLException e) {
            Log.e(TAG, "", e);
        }
        return codes;
    }

    /**
     * Loads the note and news subscription codes that are not loaded yet.
     */
    public static void ensureLoaded() {
        if (noteCodes == null) {
            noteCodes = loadCodes("note");
        }
        if (newsNotificationCodes == null) {
            newsNotificationCodes = loadCodes("news_notification");
        }
    }

    /**
     * Does the stock have a note (a row in the note table)?
     */
    public static boolean hasNote(Code code) {
        java.util.Set<String> codes = noteCodes;
        if (codes == null) {
            codes = loadCodes("note");
            noteCodes = codes;
        }
        return codes.contains(code.toString());
    }

    /**
     * A note was saved or deleted: the note codes are read again.
     */
    public static void notifyChanged() {
        noteCodes = null;
    }

    /**
     * A news subscription was added or removed: the subscribed codes are read again.
     */
    public static void refresh() {
        newsNotificationCodes = null;
    }

    /**
     * Notes were imported or cleaned up: the note codes are read again.
     */
    public static void refreshCountryData() {
        notifyChanged();
    }

    public static void invalidateStockCache() {
        notifyChanged();
    }

    /**
     * News subscriptions were imported or cleaned up: the subscribed codes are read again.
     */
    public static void resetCountryStates() {
        refresh();
    }

    public static void invalidateNewsCache() {
        refresh();
    }

    /**
     * Drops the note and news subscription codes; they are read again on next use.
     */
    public static void clearCache() {
        noteCodes = null;
        newsNotificationCodes = null;
    }

    /**
     * Makes the country of the code the current one.
     */
    public static void setCountry(Code code) {
        currentCountry = getCountry(code);
    }

    /**
     * The country set by setCountry(Code); the United States until one is set.
     */
    public static Country getCountry() {
        return currentCountry;
    }

    /**
     * The index of the last country in Country.values().
     */
    public static int lastIndex() {
        return Country.values().length - 1;
    }

    /**
     * Today, at the start of the day in the country's market time zone (the US market's when the
     * country is null).
     */
    public static Date getCurrentDate(Country country) {
        final Calendar calendar = Calendar.getInstance(getTimeZone(country == null ? Country.UnitedState : country));
        normalizeDate(calendar);
        return calendar.getTime();
    }

    /**
     * A new, empty directory under the system's temporary directory, or null when it cannot be
     * made.
     */
    public static java.io.File createTempDirectory() {
        try {
            final java.io.File directory = java.io.File.createTempFile("jstock", null);
            if (!directory.delete() || !directory.mkdir()) {
                return null;
            }
            return directory;
        } catch (java.io.IOException e) {
            Log.e(TAG, "", e);
            return null;
        }
    }

    /**
     * The country of a code: an index code gives its index's country, otherwise the exchange
     * suffix decides, and a code without a known suffix is a US code.
     */
    public static Country getCountry(Code code) {
        final Country cached = countryCache.get(code);
        if (cached != null) {
            return cached;
        }
        final Country country = findCountryOf(code);
        countryCache.put(code, country);
        return country;
    }

    private static Country findCountryOf(Code code) {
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
        return countryMap.get(country);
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
     * The code as the Yahoo services know it: the app's codes are written that way already.
     */
    public static String toYahooCode(Code code) {
        return code.toString();
    }

    /**
     * The symbol of a US code at the IEX-style services, which write a share class with a dot
     * where Yahoo writes a dash ("BRK-B" is "BRK.B").
     */
    public static String toSymbol(String code) {
        return code.replace('-', '.');
    }

    public static String toSymbol(Code code) {
        return toSymbol(code.toString());
    }

    /**
     * Clears the time of day, leaving midnight starting the calendar's day in its own time zone.
     */
    public static void normalizeDate(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Reads the date at the start of a date text of the data services ("2019-06-28" or
     * "2019-06-28T13:30:00Z"), as a US market day. Null for null or unreadable text.
     */
    public static Date parseDate(String string) {
        if (string == null || string.length() < 10) {
            return null;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(getTimeZone(Country.UnitedState));
        try {
            return format.parse(string.substring(0, 10));
        } catch (ParseException e) {
            Log.e(TAG, "", e);
            return null;
        }
    }

    private static Retrofit.Builder retrofitBuilder(NetworkUtils.Endpoint endpoint) {
        return new Retrofit.Builder()
                .baseUrl(NetworkUtils.getEndpointUrl(endpoint))
                .addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * The IEX-style stock data service.
     */
    public static StockApi getStockApi() {
        return retrofitBuilder(NetworkUtils.Endpoint.IEX_API).build().create(StockApi.class);
    }

    /**
     * Yahoo charts, the code in the path.
     */
    public static YahooQuoteApi getChartApi() {
        return retrofitBuilder(NetworkUtils.Endpoint.YAHOO_CHART).build().create(YahooQuoteApi.class);
    }

    /**
     * Yahoo charts, the code as a query parameter: used when the path style fails.
     */
    public static ChartApi getFallbackChartApi() {
        return retrofitBuilder(NetworkUtils.Endpoint.YAHOO_CHART_FALLBACK).build().create(ChartApi.class);
    }

    public static NewsApi getNewsApi() {
        return retrofitBuilder(NetworkUtils.Endpoint.YAHOO_NEWS).build().create(NewsApi.class);
    }

    /**
     * The Intrinio-style data service, which takes basic authentication.
     */
    public static FinancialDataApi getFinancialDataApi() {
        return retrofitBuilder(NetworkUtils.Endpoint.INTRINIO_API)
                .client(new okhttp3.OkHttpClient.Builder().addInterceptor(new BasicAuthInterceptor()).build())
                .build().create(FinancialDataApi.class);
    }

    /**
     * The token the IEX-style service takes with every request.
     */
    public static String getIexToken() {
        return NetworkUtils.getApiToken();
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
     * Receives the stocks a fetch got.
     */
    public interface StockFetchCallback {
        void onStocksLoaded(ArrayList<Stock> stocks);
    }

    /**
     * Price alerts are pushed by the notification server for the stocks it serves notifications
     * of.
     */
    public static boolean supportsPriceAlert(Code code) {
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

    /**
     * Downloads a URL into a temporary file, or returns null when the download fails.
     */
    public static java.io.File download(String url) {
        java.io.File file = null;
        try {
            final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            file = java.io.File.createTempFile("download", null);
            try (java.io.InputStream in = connection.getInputStream(); java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (java.io.IOException e) {
            android.util.Log.e(TAG, "", e);
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }

    /**
     * Reads a stock list CSV: a header row, then "code","symbol",... per stock. Rows without
     * both a code and a symbol are skipped; a file that cannot be read gives an empty list.
     */
    public static java.util.ArrayList<StockInfo> parseStockInfoCsv(java.io.File file) {
        final java.util.ArrayList<StockInfo> stockInfos = new java.util.ArrayList<StockInfo>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(file), "UTF-8"))) {
            // The first line is the header.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                // Split on commas outside quotes, then drop the quotes.
                final String[] cells = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
                if (cells.length < 2) {
                    continue;
                }
                final String code = cells[0].trim().replaceAll("^\"|\"$", "").replace("\"\"", "\"");
                final String symbol = cells[1].trim().replaceAll("^\"|\"$", "").replace("\"\"", "\"");
                if (code.isEmpty() || symbol.isEmpty()) {
                    continue;
                }
                stockInfos.add(StockInfo.newInstance(Code.newInstance(code), Symbol.newInstance(symbol)));
            }
        } catch (java.io.IOException e) {
            android.util.Log.e(TAG, "", e);
        }
        return stockInfos;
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

    public static void clearTime(Calendar calendar) {
        normalizeDate(calendar);
    }

    public static String toYahooSymbol(Code code) {
        return toYahooCode(code);
    }

    public static String toIexSymbol(String code) {
        return toSymbol(code);
    }

    public static String normalizeSymbol(String code) {
        return toSymbol(code);
    }

    public static String normalizeCode(String code) {
        return toSymbol(code);
    }

    public static String toSymbolString(Code code) {
        return toSymbol(code);
    }

    public static String toFinancialCode(Code code) {
        return toSymbol(code);
    }

    public static String toQuoteCode(Code code) {
        return toSymbol(code);
    }

    public static String toIntrinioSymbol(Code code) {
        return toSymbol(code);
    }

    public static String getCodeString(Code code) {
        return toSymbol(code);
    }

    public static StockApi getIexApi() {
        return getStockApi();
    }

    public static StockApi getApi() {
        return getStockApi();
    }

    public static StockApi getApiService() {
        return getStockApi();
    }

    public static StockApi getLogoService() {
        return getStockApi();
    }

    public static String getApiToken() {
        return getIexToken();
    }

    public static String getToken() {
        return getIexToken();
    }

    public static String getApiKey() {
        return getIexToken();
    }

    public static String getLogoParameter() {
        return getIexToken();
    }
}
