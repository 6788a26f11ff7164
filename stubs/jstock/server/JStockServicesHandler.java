/*
 * Records posted notification and email bodies in two synchronized in-memory lists so tests can
 * read them back through received. A notification needs a POST whose body has a non-empty token,
 * and an email needs a POST with a to field; both are matched by regex, not parsed as JSON.
 */
package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's own services, under /jstock/:
 *   notification/upload_notification               POST, JSON with "token": kept per token
 *   notification/stock_price_upload_notification   POST, the same
 *   email/send                                     POST, JSON with "to": kept in the outbox
 *   received?kind=notification|email               GET, what was posted so far (for tests)
 *   desktop/                                       the desktop-version web page
 */
public final class JStockServicesHandler extends StubServer.Handler {

    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern TO = Pattern.compile("\"to\"\\s*:\\s*\"([^\"]*)\"");

    private final List<String> notifications = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> emails = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("notification/upload_notification") || path.equals("notification/stock_price_upload_notification")) {
            final String body = new String(StubServer.body(exchange), StandardCharsets.UTF_8);
            final Matcher m = TOKEN.matcher(body);
            if (!"POST".equals(exchange.getRequestMethod()) || !m.find() || m.group(1).isEmpty()) {
                StubServer.send(exchange, 400, "text/plain", "A POST with a token is required");
                return;
            }
            notifications.add(body);
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("token", m.group(1));
            reply.put("received", notifications.size());
            StubServer.sendJson(exchange, 200, reply);
        } else if (path.equals("email/send")) {
            final String body = new String(StubServer.body(exchange), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod()) || !TO.matcher(body).find()) {
                StubServer.send(exchange, 400, "text/plain", "A POST with a recipient is required");
                return;
            }
            emails.add(body);
            StubServer.send(exchange, 200, "text/plain", "");
        } else if (path.equals("received")) {
            final List<String> list = "email".equals(query.get("kind")) ? emails : notifications;
            synchronized (list) {
                StubServer.sendJson(exchange, 200, new ArrayList<Object>(list));
            }
        } else if (path.startsWith("desktop")) {
            StubServer.send(exchange, 200, "text/html", "<html><body><h1>JStock desktop</h1></body></html>");
        } else {
            notFound(exchange);
        }
    }
}
