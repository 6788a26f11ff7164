package org.ixraro.jstock.engine;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import network.NetworkUtils;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;

/**
 * Loads one country's code database from the stock-list server when the server's timestamp for
 * the country differs from the one stored in the options, then stores the new timestamp. The
 * server's timestamps are read once and kept in metaTimestamps until the main screen finishes.
 */
public final class CountryCodeLoader implements Runnable {
    private static final String TAG = "CountryCodeLoader";

    /**
     * The server's timestamp of each country's code database; null until read.
     */
    public static volatile Map<Country, Long> metaTimestamps;

    public final Country country;

    public CountryCodeLoader(Country country) {
        this.country = country;
    }

    /**
     * Reads the server's timestamps, or null when they cannot be read.
     */
    private static Map<Country, Long> loadMetaTimestamps() {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.getResourceUrl(NetworkUtils.ResourceKey.STOCK_INFO_DATABASE_META)).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream stream = connection.getInputStream()) {
                    final Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
                    if (!scanner.hasNext()) {
                        return null;
                    }
                    return AutoCompleteService.createGson().fromJson(scanner.next(), new RemoteDatabaseMetaType().getType());
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
    }

    @Override
    public void run() {
        Map<Country, Long> timestamps = metaTimestamps;
        if (timestamps == null) {
            timestamps = loadMetaTimestamps();
            if (timestamps == null) {
                return;
            }
            metaTimestamps = timestamps;
        }

        final Long timestamp = timestamps.get(country);
        final JStockOptions options = JStockApplication.instance.options;
        if (timestamp == null || timestamp.equals(options.getGoogleCodeDatabaseMetaTimestamp(country))) {
            return;
        }

        final File zip = CountryUtils.download(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.STOCKS_INFORMATION) + country.toString().toLowerCase() + "/stocks.zip");
        if (zip == null) {
            return;
        }
        File directory = null;
        try {
            directory = CountryUtils.createTempDirectory();
            if (directory == null || !GuiUtils.unzipFile(zip, directory.getAbsolutePath())) {
                return;
            }
            final ArrayList<StockInfo> stockInfos = CountryUtils.parseStockInfoCsv(new File(directory, "stocks.csv"));
            if (stockInfos.isEmpty()) {
                return;
            }
            // The timestamp is stored only after the codes are saved.
            if (AutoCompleteService.saveDatabase(country, new StockInfoDatabase(stockInfos))) {
                options.setGoogleCodeDatabaseMetaTimestamp(country, timestamp);
            }
        } finally {
            if (directory != null) {
                GuiUtils.deleteRecursively(directory, true);
            }
            zip.delete();
        }
    }
}
