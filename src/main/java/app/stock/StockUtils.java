package app.stock;

import android.util.Log;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import network.NetworkUtils;

import okhttp3.Request;
import okhttp3.Response;

import app.portfolio.PriceBar;

import org.ixraro.jstock.engine.ChartDataSeries;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.CrumbYahooFinanceApi;
import org.ixraro.jstock.engine.Stock;

/**
 * The app's stock helpers, as the Java callers name them. StockUtils.kt holds the same helpers
 * inside an object the obfuscator merged with Kotlin coroutine and collection internals (those
 * need libraries' private classes), so that file stays out of the build and its helpers that
 * callers use are written here, behaving as written there.
 */
public final class StockUtils {

    private StockUtils() {
    }

    /**
     * Returns the same instance when nothing changes, so callers can tell a changed code by
     * identity.
     */
    public static Code normalizeCode(Code code) {
        final String raw = code.toString().trim().toUpperCase(Locale.getDefault());

        final int length = raw.length();

        // Requiring more than 3 characters leaves a symbol before ".NS". For example, "
        // reliance.ns" becomes "RELIANCE", which is looked up. The first entry with exchange "NSE"
        // and a "t" key gives the ticker, and the code becomes ticker + ".N". With no match, the
        // code is left unchanged.
        if (raw.endsWith(".NS") && length > 3) {
            final String rawWithoutNseExtension = raw.substring(0, length - ".NS".length());
            String best = null;
            try {
                final String queryAddress = NetworkUtils.getBaseUrl() + "/finance/match?matchtype=matchall&q=" +
                        URLEncoder.encode(rawWithoutNseExtension, "UTF-8");
                final String apiResult = downloadString(queryAddress);

                if (apiResult != null) {
                    final List<?> rawContent = new Gson().fromJson(extractJson(apiResult), List.class);
                    if (rawContent != null) {
                        for (int i = 0; i < rawContent.size(); i++) {
                            final Map<?, ?> content = (Map<?, ?>) rawContent.get(i);
                            if (!content.containsKey("e")) continue;
                            final String exchange = (String) content.get("e");

                            if (exchange.equalsIgnoreCase("NSE")) {
                                if (!content.containsKey("t")) continue;
                                best = (String) content.get("t");
                                break;
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException exp) {
                Log.e(CountryUtils.TAG, "", exp);
            } catch (Exception exp) {
                Log.e(CountryUtils.TAG, "", exp);
            }
            if (best != null) {
                code = Code.newInstance(best + ".N");
            }
        }

        // Only the ".FI" and ".RU" branches build the result from the trimmed, upper-cased text.
        // For example, "nokia.fi" becomes "NOKIA.HE". All other input returns `code` unchanged
        // unless an NSE ticker replaced it.
        if (raw.endsWith(".FI") && length > 3) {
            return Code.newInstance(raw.substring(0, length - 3) + ".HE");
        }
        if (raw.endsWith(".RU") && length > 3) {
            return Code.newInstance(raw.substring(0, length - 3) + ".ME");
        }
        return code;
    }

    /**
     * One PriceBar per series entry, in the order of getTimestamp: open, high, low, last price,
     * volume and time of each Stock.
     */
    public static ArrayList<PriceBar> toStockDataList(ChartDataSeries stocks) {
        final ArrayList<PriceBar> stockDataList = new ArrayList<PriceBar>();
        final int size = stocks.size();
        for (int i = 0; i < size; i++) {
            final long index = stocks.getTimestamp(i);
            final Stock stock = stocks.getStock(index);
            stockDataList.add(new PriceBar(stock.getOpenPrice(), stock.getHighPrice(), stock.getLowPrice(),
                    stock.getLastPrice(), stock.getVolume(), stock.getTimestamp()));
        }
        return stockDataList;
    }

    /** The body of a successful GET, or null. */
    private static String downloadString(String url) throws java.io.IOException {
        final Request request = new Request.Builder().url(url).build();
        try (Response response = CrumbYahooFinanceApi.client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        }
    }

    /** The JSON list in a reply, without any text before its '[' or after its ']'. */
    private static String extractJson(String reply) {
        final int start = reply.indexOf('[');
        final int end = reply.lastIndexOf(']');
        return (start >= 0 && end > start) ? reply.substring(start, end + 1) : "[]";
    }
}
