package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Network state of the device, and the one base-URL setting of every server the app talks to.
 *
 * Every server (Yahoo quote/chart/autocomplete/news feeds, Google news, IEX- and Intrinio-style
 * data, the stock-list files, the app's own notification and email services) is reached under its
 * own path of one base URL. The base URL is read from the system property "jstock.base.url", and
 * can be changed with setBaseUrl; runs and tests point it at the stubs/ server on 127.0.0.1.
 */
public final class NetworkUtils {

    public static final String TAG = "NetworkUtils";

    public static final String BASE_URL_PROPERTY = "jstock.base.url";

    private static volatile String baseUrl = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080");

    /**
     * Set once the manifest connectivity receiver has been disabled in favour of networkCallback.
     */
    public static volatile boolean receiverDisabled = false;

    public static volatile ConnectivityManager.NetworkCallback networkCallback = null;

    /**
     * Servers reached by Retrofit clients and plain URL fetches. Each path starts and ends with
     * a separator, so a relative path can be appended directly.
     */
    public enum Endpoint {
        // query2.finance.yahoo.com and mobile-query.finance.yahoo.com: quote, crumb, autocomplete
        YAHOO_FINANCE("/yahoo/"),
        // fc.yahoo.com: hands out the cookies the crumb request needs
        YAHOO_COOKIE("/yahoo/fc/"),
        // query1.finance.yahoo.com/v8/finance/chart/: path style chart ({code}?interval=...)
        YAHOO_CHART("/yahoo/v8/finance/chart/"),
        // query1.finance.yahoo.com/v7/finance/: query style chart (chart?symbol=...)
        YAHOO_CHART_FALLBACK("/yahoo/v7/finance/"),
        // Yahoo news api (newsfeed?category=...)
        YAHOO_NEWS("/yahoo/v2/finance/"),
        // feeds.finance.yahoo.com: RSS headlines
        YAHOO_FEEDS("/yahoo/feeds/"),
        // news.google.com and finance.google.com
        GOOGLE("/google/"),
        // IEX-style company data (stock/{symbol}/...)
        IEX_API("/iex/"),
        // Intrinio-style data points, news and statements
        INTRINIO_API("/intrinio/"),
        INSIDER_API("/intrinio/"),
        // Per-country stock lists (stocks_information/{country}/stocks.zip)
        STOCKS_INFORMATION("/static/stocks_information/");

        public final String path;

        Endpoint(String path) {
            this.path = path;
        }
    }

    public enum ResourceKey {
        STOCK_INFO_DATABASE_META("/static/stock-info-database-meta.json");

        public final String path;

        ResourceKey(String path) {
            this.path = path;
        }
    }

    public enum ServiceType {
        // The app's own services
        NOTIFICATION_SERVICE("/jstock/notification/"),
        EMAIL_SERVICE("/jstock/email/");

        public final String path;

        ServiceType(String path) {
            this.path = path;
        }
    }

    public enum Type {
        JSTOCK_DESKTOP_WEBSITE("/jstock/desktop/");

        public final String path;

        Type(String path) {
            this.path = path;
        }
    }

    /**
     * The token sent with the IEX-style requests, from the system property "jstock.api.token".
     */
    public static String getApiToken() {
        return System.getProperty("jstock.api.token", "YOUR_API_TOKEN");
    }

    private NetworkUtils() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A trailing separator is dropped, so "http://127.0.0.1:8080/" and "http://127.0.0.1:8080"
     * give the same URLs.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getEndpointUrl(Endpoint endpoint) {
        return baseUrl + endpoint.path;
    }

    public static String getResourceUrl(ResourceKey key) {
        return baseUrl + key.path;
    }

    public static String getServiceUrl(ServiceType type) {
        return baseUrl + type.path;
    }

    public static String getUrl(Type type) {
        return baseUrl + type.path;
    }

    /**
     * Web search for a name or symbol, opened in a browser tab.
     */
    public static String toSearchUrl(String query) {
        return getEndpointUrl(Endpoint.GOOGLE) + "search?q=" + Uri.encode(query);
    }

    /**
     * Link target for a name, the same search page as toSearchUrl.
     */
    public static String toUrl(String name) {
        return toSearchUrl(name);
    }

    public static String toImageUrl(String name) {
        return getEndpointUrl(Endpoint.GOOGLE) + "images?q=" + Uri.encode(name);
    }

    public static String toThumbnailUrl(String name) {
        return getEndpointUrl(Endpoint.GOOGLE) + "images?size=thumbnail&q=" + Uri.encode(name);
    }

    public static String getLogoUrl(String symbol) {
        return getEndpointUrl(Endpoint.GOOGLE) + "images?size=logo&q=" + Uri.encode(symbol);
    }

    /**
     * True when the active network is connected. A missing ConnectivityManager or active network
     * counts as not connected.
     */
    public static boolean isConnected(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // The names the callers use for the same check.

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isOnline(Context context) {
        return isConnected(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isConnected(context);
    }
}
