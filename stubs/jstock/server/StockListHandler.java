package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the static file host of the per-country stock lists, under /static/:
 *   stock-info-database-meta.json            {Country: timestamp} of each list in data/stocks/
 *                                            (the file's last-modified time, milliseconds)
 *   stocks_information/COUNTRY/stocks.zip    a zip holding stocks.csv, made from
 *                                            data/stocks/Country.csv (country ignoring case)
 */
public final class StockListHandler extends StubServer.Handler {

    private final MarketData data;

    public StockListHandler(MarketData data) {
        this.data = data;
    }

    static File[] listFiles(MarketData data) {
        final File[] files = new File(data.directory, "stocks").listFiles((dir, name) -> name.endsWith(".csv"));
        return files == null ? new File[0] : files;
    }

    /**
     * Every data row (code, name, ...) of every country's list.
     */
    static List<String[]> allRows(MarketData data) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (File file : listFiles(data)) {
            // Split on commas outside quotes.
            final List<String[]> lines = MarketData.rows(file, ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
            // The first row is the header.
            for (int i = 1; i < lines.size(); i++) {
                final String[] f = lines.get(i);
                for (int j = 0; j < f.length; j++) {
                    f[j] = f[j].replaceAll("^\"|\"$", "");
                }
                rows.add(f);
            }
        }
        return rows;
    }

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("stock-info-database-meta.json")) {
            final Map<String, Object> meta = new LinkedHashMap<>();
            for (File file : listFiles(data)) {
                meta.put(file.getName().substring(0, file.getName().length() - 4), file.lastModified());
            }
            StubServer.sendJson(exchange, 200, meta);
            return;
        }
        final String prefix = "stocks_information/";
        if (path.startsWith(prefix) && path.endsWith("/stocks.zip")) {
            final String country = path.substring(prefix.length(), path.length() - "/stocks.zip".length());
            for (File file : listFiles(data)) {
                if (file.getName().equalsIgnoreCase(country + ".csv")) {
                    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        zip.putNextEntry(new ZipEntry("stocks.csv"));
                        zip.write(Files.readAllBytes(file.toPath()));
                        zip.closeEntry();
                    }
                    StubServer.send(exchange, 200, "application/zip", bytes.toByteArray());
                    return;
                }
            }
        }
        notFound(exchange);
    }
}
