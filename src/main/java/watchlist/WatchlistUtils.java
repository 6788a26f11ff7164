/*
 * Reads watchlist CSV files into WatchlistData, builds the storage paths those files live at, and
 * formats prices and numbers for display. Each stock loader loads a CsvDatabase and returns an
 * empty WatchlistData unless its row type is RealtimeInfo. It then walks the rows in order, skips
 * unusable ones, and fills the stock list, alert map and index map together, so each recorded
 * index is the stock's position in the list. Number formats are held per thread in ThreadLocal
 * because DecimalFormat instances are not thread-safe.
 */
package watchlist;

import android.util.Log;

import app.sync.CsvDatabase;
import app.sync.CsvHeaders;
import app.sync.CsvRow;
import app.sync.CsvRow.CsvRowType;

import app.stock.StockUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.file.UserDataFile;
import org.ixraro.jstock.gui.AlertThreshold;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.watchlist.WatchlistInfo;

public final class WatchlistUtils {

    /**
     * Blank final assigned in the static block below; Java lets that block also assign
     * decimalFormat2to4 and decimalFormatDot even though they are declared after it.
     */
    public static final ThreadLocal<NumberFormat> decimalFormat2to3;
    /**
     * Always two decimals with the locale's separator, e.g. 2 becomes 2.00 and 3.14159 becomes
     * 3.14.
     */
    public static final ThreadLocal<NumberFormat> decimalFormat = new ThreadLocal<NumberFormat>() {
        @Override
        public final NumberFormat initialValue() {
            return new DecimalFormat("0.00");
        }
    };
    static {
        // Two to three decimals: 1.5 becomes 1.50, 1.23456 becomes 1.235.
        decimalFormat2to3 = new ThreadLocal<NumberFormat>() {
            @Override
            public final NumberFormat initialValue() {
                return new DecimalFormat("0.00#");
            }
        };
        // Two to four decimals: 1.5 becomes 1.50, 1.23456 becomes 1.2346.
        decimalFormat2to4 = new ThreadLocal<NumberFormat>() {
            @Override
            public final NumberFormat initialValue() {
                return new DecimalFormat("0.00##");
            }
        };
        // Up to four decimals with trailing zeros dropped, and the decimal separator forced to a
        // dot whatever the default locale uses, e.g. 2.50 becomes 2.5 even where the locale writes
        // 2,5.
        decimalFormatDot = new ThreadLocal<NumberFormat>() {
            @Override
            public final NumberFormat initialValue() {
                final NumberFormat nf = new DecimalFormat("0.####");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setDecimalSeparator('.');
                ((DecimalFormat)nf).setDecimalFormatSymbols(symbols);
                return nf;
            }
        };
    }
    public static final ThreadLocal<NumberFormat> decimalFormat2to4;
    public static final ThreadLocal<NumberFormat> decimalFormatDot;
    /**
     * Same pattern as decimalFormatDot but with the locale's own separator: 12.30 becomes 12.3 and
     * 7.0 becomes 7.
     */
    public static final ThreadLocal<NumberFormat> decimalFormatCompact = new ThreadLocal<NumberFormat>() {
        @Override
        public final NumberFormat initialValue() {
            return new DecimalFormat("0.####");
        }
    };

    public static final String logTag = WatchlistUtils.class.getSimpleName();

    /**
     * Looks up the localized name from app resources; if that lookup throws, the error is logged
     * and the English default is returned instead.
     */
    public final static String getMyWatchlistName() {
        final String defaultValue = "My Watchlist";

        try {
            return JStockApplication.instance.getString(R.string.my_watchlist);
        } catch (Exception exp) {
            Log.e(logTag, "", exp);
            return defaultValue;
        }
    }

    /**
     * Builds storage directory, then country, then watchlist, then the name, ending in a separator
     * so a file name can be appended directly, e.g. storage D, country C and name Tech give D + C
     * + "/watchlist/Tech/" on a "/" platform.
     */
    public final static String getWatchlistDirectory(Country country, String watchlistName) {
        final StringBuilder result = new StringBuilder();
        result.append(GuiUtils.getStorageDirectory());
        result.append(country);
        final String separator = File.separator;
        result.append(separator).append("watchlist").append(separator).append(watchlistName);
        result.append(separator);
        return result.toString();
    }
    public final static String getRealtimeStockCsvPath(Country country, String watchlistName) {
        final String directory = getWatchlistDirectory(country, watchlistName);
        return directory + "realtimestock.csv";
    }

    /**
     * Joins the two values with no separator added between them.
     */
    public final static String getWatchlistInfosCsvPath() {
        final StringBuilder result = new StringBuilder(UserDataDirectory.Android.get());
        result.append(UserDataFile.WatchlistInfosCsv.get());
        return result.toString();
    }

    /**
     * Loads a full price snapshot: each kept row becomes a Stock carrying all price, volume and
     * quantity columns plus the file's timestamp.
     */
    public static WatchlistData loadRealtimeWatchlist(File file) {
        final WatchlistData watchlist = new WatchlistData();
        final CsvDatabase csv = CsvDatabase.load(file);

        // Read timestamp.
        {
            // The timestamp is read before the row-type check, so even an empty result carries it;
            // a missing key leaves 0, and an unparsable value is logged and also leaves 0.
            long timestamp = 0L;
            try
            {
                final String timestampStr = (String) Collections.unmodifiableMap(csv.metadata).get("timestamp");
                if (timestampStr != null) {
                    timestamp = Long.parseLong(timestampStr);
                }
            }
            catch (NumberFormatException exp)
            {
                Log.e(logTag, "", exp);
            }

            watchlist.timestamp = timestamp;
        }

        if (csv.type != CsvRowType.RealtimeInfo) {
            return watchlist;
        }

        final ArrayList stocks = watchlist.stocks;
        final ConcurrentHashMap alerts = watchlist.alerts;
        final ConcurrentHashMap stockIndices = watchlist.stockIndices;

        boolean codeChanged = false;

        final int size = csv.rows.size();
        int index = 0;
        // i walks every CSV row while index counts only stocks actually kept, e.g. if row 1 of
        // three is skipped, row 2 is stored at index 1.
        for (int i = 0; i < size; i++) {
            final CsvRow row = csv.getRow(i);

            final String codeStr = row.getString(CsvHeaders.getColumn("MainFrame_Code"));
            final String symbolStr = row.getString(CsvHeaders.getColumn("MainFrame_Symbol"));

            // Every price, volume and quantity column is required; a null from any of them drops
            // the whole row before anything is added to the list or maps.
            final Double prevPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Prev"));
            if (prevPrice == null) continue;

            final Double openPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Open"));
            if (openPrice == null) continue;

            final Double lastPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Last"));
            if (lastPrice == null) continue;

            final Double highPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_High"));
            if (highPrice == null) continue;

            final Double lowPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Low"));
            if (lowPrice == null) continue;

            final Long volume = row.getLong(CsvHeaders.getColumn("MainFrame_Vol"));
            if (volume == null) continue;

            final Double chgPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Chg"));
            if (chgPrice == null) continue;

            final Double chgPricePercentage = row.getDouble(CsvHeaders.getColumn("MainFrame_ChgPercentage"));
            if (chgPricePercentage == null) continue;

            final Integer lastVolume = row.getInteger(CsvHeaders.getColumn("MainFrame_LVol"));
            if (lastVolume == null) continue;

            final Double buyPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Buy"));
            if (buyPrice == null) continue;

            final Integer buyQuantity = row.getInteger(CsvHeaders.getColumn("MainFrame_BQty"));
            if (buyQuantity == null) continue;

            final Double sellPrice = row.getDouble(CsvHeaders.getColumn("MainFrame_Sell"));
            if (sellPrice == null) continue;

            final Integer sellQuantity = row.getInteger(CsvHeaders.getColumn("MainFrame_SQty"));
            if (sellQuantity == null) continue;

            // Alert thresholds are optional and may stay null; they go to AlertThreshold
            // unchanged.
            final Double fallBelow = row.getDouble(CsvHeaders.getColumn("MainFrame_FallBelow"));
            final Double riseAbove = row.getDouble(CsvHeaders.getColumn("MainFrame_RiseAbove"));

            if (codeStr.length() <= 0 || symbolStr.length() <= 0) {
                continue;
            }

            // The stock is stored under its normalized code, so later lookups by that code find
            // it.
            final Code code = Code.newInstance(codeStr);
            final Code codeNormalized = StockUtils.normalizeCode(code);
            // Compares by reference, so codeChanged is set whenever normalizeCode returns a
            // different Code object than the one it was given.
            if (code != codeNormalized) {
                codeChanged = true;
            }

            final Symbol symbol = Symbol.newInstance(symbolStr);

            final Stock.Builder builder = Stock.builder(codeNormalized, symbol);
            builder.prevPrice = prevPrice;
            builder.openPrice = openPrice;
            builder.lastPrice = lastPrice;
            builder.highPrice = highPrice;
            builder.lowPrice = lowPrice;
            builder.volume = volume;
            builder.changePrice = chgPrice;
            builder.changePricePercentage = chgPricePercentage;
            builder.lastVolume = lastVolume;
            builder.buyPrice = buyPrice;
            builder.buyQuantity = buyQuantity;
            builder.sellPrice = sellPrice;
            builder.sellQuantity = sellQuantity;
            // Every stock gets the file-level timestamp, not a per-row one.
            builder.timestamp = watchlist.timestamp;
            final Stock stock = builder.build();

            new AlertThreshold();
            final AlertThreshold alertThreshold = new AlertThreshold(fallBelow, riseAbove);

            // If two rows share a code, both stocks stay in the list but each map keeps only the
            // later row's entry.
            stocks.add(stock);
            alerts.put(stock.code, alertThreshold);
            stockIndices.put(codeNormalized, index);
            index++;
        } // for

        // Set once after the loop so the caller learns if any row had its code normalized.
        watchlist.codeChanged = codeChanged;
        return watchlist;
    }

    /**
     * Loads only codes, symbols and thresholds; stocks come from CountryUtils.createStock without
     * any price columns, the timestamp is never read and stays 0, codes are used as read without
     * normalization, and codeChanged is always false.
     */
    public static WatchlistData loadWatchlistStocks(File file) {
        final WatchlistData watchlist = new WatchlistData();
        final CsvDatabase csv = CsvDatabase.load(file);

        if (csv.type != CsvRowType.RealtimeInfo) {
            return watchlist;
        }

        final ArrayList stocks = watchlist.stocks;
        final ConcurrentHashMap alerts = watchlist.alerts;
        final ConcurrentHashMap stockIndices = watchlist.stockIndices;

        final int size = csv.rows.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            final CsvRow row = csv.getRow(i);

            final String codeStr = row.getString(CsvHeaders.getColumn("MainFrame_Code"));
            final String symbolStr = row.getString(CsvHeaders.getColumn("MainFrame_Symbol"));

            final Double fallBelow = row.getDouble(CsvHeaders.getColumn("MainFrame_FallBelow"));
            final Double riseAbove = row.getDouble(CsvHeaders.getColumn("MainFrame_RiseAbove"));

            if (codeStr.length() <= 0 || symbolStr.length() <= 0) {
                continue;
            }

            final Code code = Code.newInstance(codeStr);
            final Symbol symbol = Symbol.newInstance(symbolStr);
            final Stock stock = CountryUtils.createStock(code, symbol);
            new AlertThreshold();
            final AlertThreshold alertThreshold = new AlertThreshold(fallBelow, riseAbove);

            stocks.add(stock);
            alerts.put(stock.code, alertThreshold);
            stockIndices.put(code, index);
            index++;
        } // for

        watchlist.codeChanged = false;
        return watchlist;
    }

    /**
     * Like loadWatchlistStocks but normalizes codes and keeps only rows with at least one
     * threshold, e.g. fallBelow null with riseAbove 12.5 is kept, both null is skipped.
     */
    public static WatchlistData loadWatchlistWithAlerts(File file) {
        final WatchlistData watchlist = new WatchlistData();
        final CsvDatabase csv = CsvDatabase.load(file);

        if (csv.type != CsvRowType.RealtimeInfo) {
            return watchlist;
        }

        final ArrayList stocks = watchlist.stocks;
        final ConcurrentHashMap alerts = watchlist.alerts;
        final ConcurrentHashMap stockIndices = watchlist.stockIndices;

        boolean codeChanged = false;

        final int size = csv.rows.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            final CsvRow row = csv.getRow(i);

            final String codeStr = row.getString(CsvHeaders.getColumn("MainFrame_Code"));
            final String symbolStr = row.getString(CsvHeaders.getColumn("MainFrame_Symbol"));

            final Double fallBelow = row.getDouble(CsvHeaders.getColumn("MainFrame_FallBelow"));
            final Double riseAbove = row.getDouble(CsvHeaders.getColumn("MainFrame_RiseAbove"));

            // Rows failing this check do not advance index, so indices stay dense over kept
            // stocks.
            if (codeStr.length() <= 0 || symbolStr.length() <= 0 || (fallBelow == null && riseAbove == null)) {
                continue;
            }

            final Code code = Code.newInstance(codeStr);
            final Code codeNormalized = StockUtils.normalizeCode(code);
            if (code != codeNormalized) {
                codeChanged = true;
            }

            final Symbol symbol = Symbol.newInstance(symbolStr);
            final Stock stock = CountryUtils.createStock(codeNormalized, symbol);
            new AlertThreshold();
            final AlertThreshold alertThreshold = new AlertThreshold(fallBelow, riseAbove);

            stocks.add(stock);
            alerts.put(stock.code, alertThreshold);
            stockIndices.put(codeNormalized, index);
            index++;
        } // for

        watchlist.codeChanged = codeChanged;
        return watchlist;
    }

    /**
     * Reads the watchlist list file and returns one WatchlistInfo per row with a known country, a
     * name and a size; any other row type yields an empty list.
     */
    public static ArrayList loadWatchlistInfos() {
        final String csvPath = getWatchlistInfosCsvPath();
        final CsvDatabase csv = CsvDatabase.load(new File(csvPath));

        final ArrayList watchlistInfos = new ArrayList();

        if (csv.type != CsvRowType.WatchlistInfos) {
            return watchlistInfos;
        }

        final int size = csv.rows.size();
        for (int i = 0; i < size; i++) {
            final CsvRow row = csv.getRow(i);

            final String countryStr = row.getString(CsvHeaders.getColumn("WatchlistInfo_Country"));
            final Country country;

            // A country name that is not a Country constant makes valueOf throw
            // IllegalArgumentException; the row is logged and skipped.
            try {
                country = Country.valueOf(countryStr);
            } catch (IllegalArgumentException exp) {
                Log.e(logTag, "", exp);
                continue;
            }

            final String watchlistName = row.getString(CsvHeaders.getColumn("WatchlistInfo_Name"));
            final Double d = row.getDouble(CsvHeaders.getColumn("WatchlistInfo_Size"));

            if (watchlistName == null || d == null) {
                continue;
            }

            // The size column is parsed as a double and truncated toward zero, so 3.9 gives 3.
            final WatchlistInfo watchlistInfo = WatchlistInfo.newInstance(country, watchlistName, (int)d.doubleValue());
            watchlistInfos.add(watchlistInfo);
        }

        return watchlistInfos;
    }

    /**
     * Four selects two to four decimals and Three two to three; any other place, including null,
     * falls through to a fixed two, e.g. 1.23456 gives 1.2346, 1.235 or 1.23.
     */
    public static String formatPrice(DecimalPlace place, double value) {
        if (place == DecimalPlace.Four) {
            return decimalFormat2to4.get().format(value);
        } else if (place == DecimalPlace.Three){
            return decimalFormat2to3.get().format(value);
        } else {
            return decimalFormat.get().format(value);
        }
    }

    /**
     * Up to four decimals with trailing zeros dropped, no grouping and the locale's separator:
     * 1234.50 gives 1234.5 and 0.123456 gives 0.1235.
     */
    public static String formatNumber(double value) {
        return decimalFormatCompact.get().format(value);
    }
}
