package jstock.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for every outside server the app reaches (Yahoo Finance quote, crumb, chart,
 * autocomplete and news feeds; Google news; IEX- and Intrinio-style company data; the stock-list
 * files; the app's own notification and email services). One process on 127.0.0.1, answering from the data
 * files under stubs/jstock/server/data. The app reaches it through network.NetworkUtils, whose
 * base URL (system property "jstock.base.url", or NetworkUtils.setBaseUrl) names this server.
 *
 * Start: java -cp target/classes jstock.server.StubServer 8080   (after mvn compile)
 * Tests: StubServer server = StubServer.start(0); NetworkUtils.setBaseUrl(server.baseUrl()); ...
 *        server.stop();
 *
 * Routing: each handler serves one path prefix, the one NetworkUtils gives its server. To add a
 * server (e.g. a Drive-like file store or a brokerage API): write a class implementing
 * com.sun.net.httpserver.HttpHandler in this package (read the request with query()/body(),
 * answer with send()), add its prefix to NetworkUtils, and add one line to register() below.
 * Put its data files under data/ and say at its top what it stands in for.
 */
public final class StubServer {

    public final HttpServer server;
    public final MarketData data;

    private StubServer(HttpServer server, MarketData data) {
        this.server = server;
        this.data = data;
    }

    private void register() throws IOException {
        server.createContext("/yahoo/", new YahooHandler(data));
        server.createContext("/google/", new GoogleHandler(data));
        server.createContext("/iex/", new IexHandler(data));
        server.createContext("/intrinio/", new IntrinioHandler(data));
        server.createContext("/static/", new StockListHandler(data));
        server.createContext("/jstock/", new JStockServicesHandler());
        final DriveHandler drive = new DriveHandler();
        server.createContext("/drive/", drive);
        server.createContext("/upload/drive/", drive);
        final BrokerageHandler brokerage = new BrokerageHandler(data);
        server.createContext("/v1/", brokerage);
        server.createContext("/jstock/trading/", brokerage);
        server.createContext("/reports/", brokerage);
    }

    /**
     * Starts the server on 127.0.0.1; port 0 picks a free port.
     */
    public static StubServer start(int port) throws IOException {
        final HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StubServer stubServer = new StubServer(httpServer, new MarketData(dataDirectory()));
        stubServer.register();
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        return stubServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The data folder: system property "jstock.stubs.data", else stubs/jstock/server/data under
     * the working directory (the project root for Maven and for the README command).
     */
    public static File dataDirectory() {
        return new File(System.getProperty("jstock.stubs.data", "stubs/jstock/server/data"));
    }

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final StubServer stubServer = start(port);
        System.out.println("Stub server listening on " + stubServer.baseUrl());
    }

    // Helpers for the handlers.

    /**
     * The decoded query parameters; a repeated name keeps its last value.
     */
    public static Map<String, String> query(HttpExchange exchange) {
        final Map<String, String> params = new LinkedHashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            final int eq = pair.indexOf('=');
            final String name = eq < 0 ? pair : pair.substring(0, eq);
            final String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    public static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * The path after the handler's prefix, e.g. "v7/finance/quote" for "/yahoo/v7/finance/quote".
     */
    public static String subPath(HttpExchange exchange) {
        final String context = exchange.getHttpContext().getPath();
        final String path = exchange.getRequestURI().getPath();
        return path.length() > context.length() ? path.substring(context.length()) : "";
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        final InputStream in = exchange.getRequestBody();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json", Json.write(json));
    }

    /**
     * Wraps a handler so that an unexpected failure answers 500 with its message instead of
     * leaving the client hanging.
     */
    public abstract static class Handler implements HttpHandler {
        @Override
        public final void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange, subPath(exchange), query(exchange));
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        }

        protected abstract void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException;

        protected static void notFound(HttpExchange exchange) throws IOException {
            send(exchange, 404, "text/plain", "Not found: " + exchange.getRequestURI().getPath());
        }
    }
}
