package org.ixraro.jstock.portfolio;

import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.sync.CsvDatabase;
import app.sync.CsvHeaders;
import app.sync.CsvRow;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.file.UserDataFile;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

/**
 * Where a portfolio's files live, how its buy file and the portfolio list are read, and the
 * currency and number helpers the portfolio screens share.
 */
public final class PortfolioUtils {
    public static final String TAG = PortfolioUtils.class.getSimpleName();

    /**
     * Percentages with two fraction digits, grouped: 12.5 gives "12.50". Callers cast the raw
     * Object to a NumberFormat.
     */
    public static final ThreadLocal percentFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new DecimalFormat("#,##0.00");
        }
    };

    private PortfolioUtils() {
    }

    /**
     * Ends with a separator: storage directory + country + "/portfolios/" + name + "/".
     */
    public static String getPortfolioDirectory(Country country, String portfolioName) {
        return GuiUtils.getStorageDirectory() + country + File.separator + "portfolios" + File.separator + portfolioName + File.separator;
    }

    public static String getBuyPortfolioPath(Country country, String portfolioName) {
        return getPortfolioDirectory(country, portfolioName) + "buyportfolio.csv";
    }

    public static String getRealTimeInfoPath(Country country, String portfolioName) {
        return getPortfolioDirectory(country, portfolioName) + "realtimeinfo.json";
    }

    public static String getPortfolioInfosPath() {
        return UserDataDirectory.Android.get() + UserDataFile.PortfolioInfosCsv.get();
    }

    /** A missing comment gives an empty one. */
    public static String parseComment(String comment) {
        return comment == null ? "" : comment;
    }

    /**
     * Reads a buy portfolio file: one row per stock code, in the order codes first appear, with
     * the row notes from the file's metadata. Rows with an empty code or symbol, a missing number
     * or an unparsable date are logged and skipped. A file of another type gives an empty
     * portfolio.
     */
    public static Portfolio loadPortfolio(File file) {
        final Portfolio portfolio = new Portfolio();
        final CsvDatabase database = CsvDatabase.load(file);
        if (database.type != CsvRow.CsvRowType.PortfolioManagementBuy) {
            return portfolio;
        }

        final CsvHeaders headers = database.headers;
        for (int i = 0, ei = database.rows.size(); i < ei; i++) {
            final CsvRow row = database.getRow(i);

            final String codeString = row.getString(headers.header("MainFrame_Code"));
            final String symbolString = row.getString(headers.header("MainFrame_Symbol"));
            final String dateString = row.getString(headers.header("PortfolioManagementJPanel_Date"));
            final Double units = row.getDouble(headers.header("PortfolioManagementJPanel_Units"));
            final Double price = row.getDouble(headers.header("PortfolioManagementJPanel_PurchasePrice"));
            final Double broker = row.getDouble(headers.header("PortfolioManagementJPanel_Broker"));
            final Double clearingFee = row.getDouble(headers.header("PortfolioManagementJPanel_ClearingFee"));
            final Double stampDuty = row.getDouble(headers.header("PortfolioManagementJPanel_StampDuty"));
            final String comment = row.getString(headers.header("PortfolioManagementJPanel_Comment"));

            if (codeString == null || symbolString == null || codeString.isEmpty() || symbolString.isEmpty()) {
                Log.e(TAG, "Unexpected empty stock. Ignore");
                continue;
            }
            if (units == null || price == null || broker == null || clearingFee == null || stampDuty == null) {
                Log.e(TAG, "Unexpected wrong units/price/broker/clearingFee/stampDuty. Ignore");
                continue;
            }
            final Date date = dateString == null ? null : GuiUtils.parseDate(dateString);
            if (date == null) {
                Log.e(TAG, "Unexpected wrong date. Ignore");
                continue;
            }

            final Code code = Code.newInstance(codeString);
            final StockInfo stockInfo = StockInfo.newInstance(code, Symbol.newInstance(symbolString));
            final Transaction.TransactionBuilder builder = new Transaction.TransactionBuilder(stockInfo, new SimpleDate(date));
            builder.type = Transaction.TransactionType.Buy;
            builder.units = units;
            builder.price = price;
            final PortfolioEntry entry = new PortfolioEntry(new Transaction(builder), broker, stampDuty, clearingFee);
            entry.comment = parseComment(comment);

            PortfolioRow portfolioRow = portfolio.rowsByCode.get(code);
            if (portfolioRow == null) {
                portfolioRow = new PortfolioRow();
                portfolio.rows.add(portfolioRow);
                portfolio.rowsByCode.put(code, portfolioRow);
                final String note = database.metadata.get(code.toString());
                if (note != null) {
                    portfolioRow.note = parseComment(note);
                }
            }
            portfolioRow.add(entry);
        }
        return portfolio;
    }

    /**
     * Reads the portfolio list. Rows with an unknown country, or a missing name or size, are
     * skipped.
     */
    public static ArrayList<PortfolioInfo> loadPortfolioInfos() {
        final CsvDatabase csv = CsvDatabase.load(new File(getPortfolioInfosPath()));
        final ArrayList<PortfolioInfo> portfolioInfos = new ArrayList<>();
        if (csv.type != CsvRow.CsvRowType.PortfolioInfos) {
            return portfolioInfos;
        }
        for (int i = 0, ei = csv.rows.size(); i < ei; i++) {
            final CsvRow row = csv.getRow(i);
            final Country country;
            try {
                country = Country.valueOf(row.getString(CsvHeaders.getColumn("PortfolioInfo_Country")));
            } catch (RuntimeException exp) {
                Log.e(TAG, "", exp);
                continue;
            }
            final String name = row.getString(CsvHeaders.getColumn("PortfolioInfo_Name"));
            final Double size = row.getDouble(CsvHeaders.getColumn("PortfolioInfo_Size"));
            if (name == null || size == null) {
                continue;
            }
            portfolioInfos.add(PortfolioInfo.newInstance(country, name, (int) size.doubleValue()));
        }
        return portfolioInfos;
    }

    /**
     * Prices from the older stockprices.csv of a portfolio (code and last price per row, the
     * timestamp in the metadata), with that timestamp, or 0 when there is none.
     */
    public static Pair<Map<Code, Double>, Long> getStockPrices(Country country, String portfolioName) {
        final Map<Code, Double> prices = new HashMap<>();
        final CsvDatabase csv = CsvDatabase.load(new File(getPortfolioDirectory(country, portfolioName) + "stockprices.csv"));
        long timestamp = 0L;
        final String timestampString = csv.metadata.get("timestamp");
        if (timestampString != null) {
            try {
                timestamp = Long.parseLong(timestampString);
            } catch (NumberFormatException exp) {
                Log.e(TAG, "", exp);
            }
        }
        if (csv.type == CsvRow.CsvRowType.RealtimeInfo) {
            for (int i = 0, ei = csv.rows.size(); i < ei; i++) {
                final CsvRow row = csv.getRow(i);
                final String code = row.getString(CsvHeaders.getColumn("MainFrame_Code"));
                final Double last = row.getDouble(CsvHeaders.getColumn("MainFrame_Last"));
                if (code != null && !code.isEmpty() && last != null) {
                    prices.put(Code.newInstance(code), last);
                }
            }
        }
        return new Pair<>(prices, timestamp);
    }

    /** The price of one unit, 0 when there is none yet. */
    public static double getStockPrice(Code code, Map<Code, Double> stockPrices) {
        final Double price = stockPrices.get(code);
        return price == null ? 0.0 : price;
    }

    /**
     * The stock's trading currency, never null: while it is not known yet (no price has come), the
     * local currency of the code's country, which its portfolio converts into when currency
     * exchange is off, so no exchange pair is made for it then, and which is no subunit currency.
     * hasStockCurrency tells whether it is known.
     */
    public static Currency getStockCurrency(PortfolioRealTimeInfo realTimeInfo, Code code) {
        final Currency currency = realTimeInfo.currencies.get(code);
        return currency != null ? currency : CountryUtils.getCountry(code).localCurrency;
    }

    /** Whether the stock's trading currency is known, i.e. its price has come. */
    public static boolean hasStockCurrency(PortfolioRealTimeInfo realTimeInfo, Code code) {
        return realTimeInfo.currencies.containsKey(code);
    }

    /** For a row of sells: the sum of the selling values, without fees. */
    public static double getTotalValue(PortfolioRow portfolioRow) {
        double result = 0.0;
        for (PortfolioEntry entry : portfolioRow) {
            result += entry.transaction.amount;
        }
        return result;
    }

    /**
     * What a row's lots cost: for a row of buys computeCost, for a row of sells the sum of the
     * purchase values, without fees.
     */
    public static double getTotalCost(PortfolioRow portfolioRow) {
        if (!portfolioRow.isEmpty() && portfolioRow.get(0).transaction.type == Transaction.TransactionType.Buy) {
            return computeCost(portfolioRow);
        }
        double result = 0.0;
        for (PortfolioEntry entry : portfolioRow) {
            result += entry.transaction.purchaseTotal;
        }
        return result;
    }

    /** For a row of buys at the given unit price: market value minus purchase value, without fees. */
    public static double getGain(PortfolioRow portfolioRow, double price) {
        return portfolioRow.getQuantity() * price - portfolioRow.getPurchaseValue();
    }

    /** getGain as a percentage of the purchase value, 0 when that is 0. */
    public static double getGainPercentage(PortfolioRow portfolioRow, double price) {
        final double cost = portfolioRow.getPurchaseValue();
        return cost == 0.0 ? 0.0 : getGain(portfolioRow, price) / cost * 100.0;
    }

    /** For a row of buys at the given unit price: market value minus the net purchase value, fees included. */
    public static double getNetGainLoss(PortfolioRow portfolioRow, double price) {
        return portfolioRow.getQuantity() * price - portfolioRow.getNetPurchaseValue();
    }

    /** getNetGainLoss as a percentage of the net purchase value, 0 when that is 0. */
    public static double getNetGainLossPercentage(PortfolioRow portfolioRow, double price) {
        final double cost = portfolioRow.getNetPurchaseValue();
        return cost == 0.0 ? 0.0 : getNetGainLoss(portfolioRow, price) / cost * 100.0;
    }

    /** For a row of sells: the gain on the purchase values as a percentage, 0 when they are 0. */
    public static double getGainPercentage(PortfolioRow portfolioRow) {
        final double cost = getTotalCost(portfolioRow);
        return cost == 0.0 ? 0.0 : (getTotalValue(portfolioRow) - cost) / cost * 100.0;
    }

    /** Equal up to a rounding difference far below any shown decimal. */
    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < 1e-7;
    }

    public static boolean isNonZero(double value) {
        return !isEqual(value, 0.0);
    }

    /** Pence, South African cents and agorot: prices quoted in a hundredth of the currency. */
    public static boolean isSubunitCurrency(Currency currency) {
        return currency != null && (currency.isGBX() || currency.isZAC() || currency.isILA());
    }

    public static boolean isPercentQuoted(PortfolioRealTimeInfo realTimeInfo, Code code) {
        return isSubunitCurrency(realTimeInfo.currencies.get(code));
    }

    /** The currency the country's stocks trade in. */
    public static Currency getCurrency(Country country) {
        return country.localCurrency;
    }

    /**
     * The currency values are shown in: the user's local currency when currency exchange is on
     * for the country, else the country's own.
     */
    public static Currency getLocalCurrency(Country country) {
        final JStockOptions options = JStockApplication.instance.options;
        if (options.isCurrencyExchangeEnable(country)) {
            return options.getLocalCurrencyCountry(country).localCurrency;
        }
        return country.localCurrency;
    }

    /**
     * The rate from the stock's currency to toCurrency. 1.0 for the same currency; 1.0 marked
     * estimated when the stock's currency or the rate is not known yet.
     */
    public static ExchangeRate getExchangeRate(PortfolioRealTimeInfo realTimeInfo, Currency toCurrency, Code code) {
        return getExchangeRate(realTimeInfo, realTimeInfo.currencies.get(code), toCurrency);
    }

    /**
     * As getExchangeRate, but from the main currency of a subunit (GBP for GBX ...), which
     * dividends are paid in.
     */
    public static ExchangeRate getDividendExchangeRate(PortfolioRealTimeInfo realTimeInfo, Currency toCurrency, Code code) {
        Currency fromCurrency = realTimeInfo.currencies.get(code);
        if (fromCurrency != null) {
            if (fromCurrency.isGBX()) {
                fromCurrency = Currency.valueOf("GBP");
            } else if (fromCurrency.isZAC()) {
                fromCurrency = Currency.valueOf("ZAR");
            } else if (fromCurrency.isILA()) {
                fromCurrency = Currency.valueOf("ILS");
            }
        }
        return getExchangeRate(realTimeInfo, fromCurrency, toCurrency);
    }

    private static ExchangeRate getExchangeRate(PortfolioRealTimeInfo realTimeInfo, Currency fromCurrency, Currency toCurrency) {
        if (fromCurrency == null) {
            return new ExchangeRate(1.0, true);
        }
        if (fromCurrency.equals(toCurrency)) {
            return new ExchangeRate(1.0, false);
        }
        final Double rate = realTimeInfo.exchangeRates.get(CurrencyPair.create(fromCurrency, toCurrency));
        if (rate == null) {
            return new ExchangeRate(1.0, true);
        }
        return new ExchangeRate(rate, false);
    }

    /** Two to four decimals by decimal place (Two gives exactly two), '+' on positives when signed. */
    public static String formatNumber(DecimalPlace decimalPlace, double value, boolean signed) {
        final String pattern = decimalPlace == DecimalPlace.Four ? "#,##0.00##" : decimalPlace == DecimalPlace.Three ? "#,##0.00#" : "#,##0.00";
        final String s = new DecimalFormat(pattern).format(value);
        return signed && value > 0.0 ? "+" + s : s;
    }

    public static String formatPrice(DecimalPlace decimalPlace, double value, boolean signed) {
        return formatNumber(decimalPlace, value, signed);
    }

    public static String formatAmount(DecimalPlace decimalPlace, double value, boolean signed) {
        return formatNumber(decimalPlace, value, signed);
    }

    /**
     * Up to the decimal place's digits, '.' as separator and no grouping, so the text parses
     * back with Double.parseDouble: 1234.5 with Four gives "1234.5".
     */
    public static String formatDecimal(DecimalPlace decimalPlace, double value) {
        final String pattern = decimalPlace == DecimalPlace.Four ? "0.####" : decimalPlace == DecimalPlace.Three ? "0.###" : "0.##";
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setMinusSign('-');
        return new DecimalFormat(pattern, symbols).format(value);
    }

    /** Units with up to four decimals and no trailing zeros: 100.0 gives "100". */
    public static String formatUnits(double units) {
        return new DecimalFormat("#,##0.####").format(units);
    }

    /** Two decimals; '+' on positives when signed; '%' appended when percentSign. */
    public static String formatPercentage(double value, boolean signed, boolean percentSign) {
        final NumberFormat nf = new DecimalFormat("#,##0.00");
        String s = nf.format(value);
        if (signed && value > 0.0) {
            s = "+" + s;
        }
        return percentSign ? s + "%" : s;
    }

    /** For a row of buys: what the lots cost, with their fees when fee calculation is on. */
    public static double computeCost(PortfolioRow portfolioRow) {
        return JStockOptions.isFeeCalculationEnabled() ? portfolioRow.getNetPurchaseValue() : portfolioRow.getPurchaseValue();
    }

    /** For a row of buys: its value at the given unit price less its cost. */
    public static double computeProfit(PortfolioRow portfolioRow, double price) {
        return portfolioRow.getQuantity() * price - computeCost(portfolioRow);
    }

    /** computeProfit as a percentage of the cost, 0 with no cost. */
    public static double computeProfitPercentage(PortfolioRow portfolioRow, double price) {
        final double cost = computeCost(portfolioRow);
        return cost == 0.0 ? 0.0 : computeProfit(portfolioRow, price) / cost * 100.0;
    }

    /** For a row of sells: the selling value less the purchase value, as a percentage of the purchase value; 0 with none. */
    public static double getProfitPercentage(PortfolioRow portfolioRow) {
        final double cost = getTotalCost(portfolioRow);
        return cost == 0.0 ? 0.0 : (getTotalValue(portfolioRow) - cost) / cost * 100.0;
    }
}
