package jstock.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the brokerage REST API of the older trading screens (DriveWealth-style, path
 * "/v1/"): sessions (sign-in with username and password, session key check, sign-out), users'
 * accounts, instrument search, quotes and daily bars, market orders by quantity or by cash
 * amount with their status, and the account summary (cash, equity positions with market value,
 * cost and profit, orders). Users,
 * accounts and opening positions come from data/brokerage/; prices are the last prices of the
 * market data (MarketData.quote). Market orders fill at once at that price; a buy needs the cash,
 * a sell needs the shares, else the order is rejected. Also the app's trading log
 * (/jstock/trading/log) and the order transaction report (/reports/). All state is kept in
 * memory.
 */
public final class BrokerageHandler extends StubServer.Handler {

    private static final String SESSION_HEADER = "x-mysolomeo-session-key";

    private static final Pattern FIELD = Pattern.compile(
            "\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-+0-9.eE]+|true|false|null))");

    private static final class User {
        String username, password, userID, firstName, lastName, email;
    }

    private static final class Account {
        String userID, accountID, accountNo;
        int accountType;
        double cash;
        // Symbol to {quantity, cost basis}.
        final Map<String, double[]> positions = new LinkedHashMap<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    private final MarketData data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    // Session key to user.
    private final Map<String, User> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final AtomicInteger orderNo = new AtomicInteger(1000);
    public final List<String> log = new ArrayList<>();

    public BrokerageHandler(MarketData data) throws IOException {
        this.data = data;
        final File dir = new File(data.directory, "brokerage");
        for (String[] f : read(new File(dir, "users.csv"))) {
            final User u = new User();
            u.username = f[0];
            u.password = f[1];
            u.userID = f[2];
            u.firstName = f[3];
            u.lastName = f[4];
            u.email = f[5];
            users.put(u.username.toLowerCase(Locale.US), u);
        }
        for (String[] f : read(new File(dir, "accounts.csv"))) {
            final Account a = new Account();
            a.userID = f[0];
            a.accountID = f[1];
            a.accountNo = f[2];
            a.accountType = Integer.parseInt(f[3]);
            a.cash = Double.parseDouble(f[4]);
            accounts.put(a.accountID, a);
        }
        for (String[] f : read(new File(dir, "positions.csv"))) {
            accounts.get(f[0]).positions.put(f[1], new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]) });
        }
    }

    private static List<String[]> read(File file) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    /**
     * The string and number fields of a flat JSON object.
     */
    static Map<String, String> fields(String json) {
        final Map<String, String> map = new LinkedHashMap<>();
        final Matcher m = FIELD.matcher(json);
        while (m.find()) {
            map.put(m.group(1), m.group(2) != null ? m.group(2).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(3));
        }
        return map;
    }

    private static Map<String, Object> error(int code, String message) {
        final Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message);
        return e;
    }

    @Override
    protected synchronized void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        final String method = exchange.getRequestMethod();
        final String[] parts = path.split("/");

        // The app's log of trading requests (/jstock/trading/log): kept, nothing else.
        if (exchange.getHttpContext().getPath().equals("/jstock/trading/")) {
            if (path.equals("log") && method.equals("POST")) {
                log.add(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
                StubServer.send(exchange, 200, "application/json", "");
            } else {
                notFound(exchange);
            }
            return;
        }

        if (parts[0].equals("userSessions") && parts.length == 1 && method.equals("POST")) {
            signIn(exchange);
            return;
        }

        // Every other call needs a live session, by header or (session check) by path.
        final String key = parts[0].equals("userSessions") && parts.length == 2 ? parts[1] : exchange.getRequestHeaders().getFirst(SESSION_HEADER);
        final User user = key == null ? null : sessions.get(key);
        if (user == null) {
            StubServer.sendJson(exchange, 401, error(401, "Invalid session key"));
            return;
        }

        // The report server (/reports/DriveWealth?ReportName=...), in JSON: the order transactions
        // of an account between two dates (yyyy-MM-dd, both included), and its positions with
        // their resting orders.
        if (exchange.getHttpContext().getPath().equals("/reports/")) {
            Account a = null;
            for (Account candidate : accounts.values()) {
                if (candidate.accountNo.equals(query.get("AccountNumber")) && candidate.userID.equals(user.userID)) {
                    a = candidate;
                }
            }
            if (!path.equals("DriveWealth") || !"JSON".equals(query.get("ReportFormat")) || a == null) {
                notFound(exchange);
            } else if ("OrderTrans".equals(query.get("ReportName"))) {
                StubServer.sendJson(exchange, 200, orderTransactions(a, query.get("DateStart"), query.get("DateEnd"), query.get("Symbol")));
            } else if ("PositionRestingOrder".equals(query.get("ReportName"))) {
                StubServer.sendJson(exchange, 200, positionRestingOrders(a));
            } else {
                notFound(exchange);
            }
            return;
        }

        if (parts[0].equals("userSessions")) {
            if (method.equals("DELETE")) {
                sessions.remove(key);
                StubServer.send(exchange, 200, "application/json", "");
            } else {
                StubServer.sendJson(exchange, 200, session(key, user));
            }
        } else if (parts[0].equals("users") && parts.length == 3 && parts[2].equals("accounts") && parts[1].equals(user.userID)) {
            final List<Object> list = new ArrayList<>();
            for (Account a : accounts.values()) {
                if (a.userID.equals(user.userID)) {
                    list.add(account(a));
                }
            }
            StubServer.sendJson(exchange, 200, list);
        } else if (parts[0].equals("users") && parts.length == 4 && parts[2].equals("accountSummary")) {
            final Account a = accounts.get(parts[3]);
            if (a == null || !a.userID.equals(user.userID) || !parts[1].equals(user.userID)) {
                StubServer.sendJson(exchange, 404, error(404, "Account not found"));
                return;
            }
            StubServer.sendJson(exchange, 200, blotter(a));
        } else if (parts[0].equals("statements") && parts.length == 1) {
            final Account a = accounts.get(query.get("accountID"));
            if (a == null || !a.userID.equals(user.userID)) {
                StubServer.sendJson(exchange, 404, error(404, "Account not found"));
                return;
            }
            StubServer.sendJson(exchange, 200, statements(a, query.get("type"), query.get("dateStart"), query.get("dateEnd")));
        } else if (parts[0].equals("quotes") && parts.length == 2 && parts[1].equals("exchange")) {
            StubServer.sendJson(exchange, 200, quotes(query.get("symbols")));
        } else if (parts[0].equals("bars") && parts.length == 1) {
            final MarketData.Instrument instrument = byInstrumentID(query.get("instrumentID"));
            if (instrument == null) {
                StubServer.sendJson(exchange, 404, error(404, "Instrument not found"));
                return;
            }
            StubServer.sendJson(exchange, 200, bars(instrument, query));
        } else if (parts[0].equals("instruments") && parts.length == 1) {
            StubServer.sendJson(exchange, 200, instruments(query));
        } else if (parts[0].equals("orders") && parts.length == 1 && method.equals("POST")) {
            order(exchange, user);
        } else if (parts[0].equals("orders") && parts.length == 2) {
            final Map<String, Object> order = orders.get(parts[1]);
            if (order == null || !user.userID.equals(order.get("userID"))) {
                StubServer.sendJson(exchange, 404, error(404, "Order not found"));
            } else if (method.equals("DELETE")) {
                // A market order is filled or rejected at once, so there is nothing left to cancel.
                StubServer.sendJson(exchange, 400, error(400, "Order is no longer open"));
            } else {
                StubServer.sendJson(exchange, 200, order);
            }
        } else {
            notFound(exchange);
        }
    }

    private void signIn(HttpExchange exchange) throws IOException {
        final Map<String, String> body = fields(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
        final String username = body.get("username");
        final User user = username == null ? null : users.get(username.toLowerCase(Locale.US));
        if (user == null || !user.password.equals(body.get("password"))) {
            StubServer.sendJson(exchange, 401, error(401, "Invalid username or password"));
            return;
        }
        final String key = UUID.randomUUID().toString();
        sessions.put(key, user);
        StubServer.sendJson(exchange, 200, session(key, user));
    }

    private Map<String, Object> session(String key, User user) {
        final Map<String, Object> s = new LinkedHashMap<>();
        s.put("sessionKey", key);
        s.put("userID", user.userID);
        s.put("appTypeID", 2000);
        s.put("loginState", 1);
        s.put("wlpID", "DW");
        s.put("guest", false);
        s.put("commissionRate", 0.0);
        final List<Object> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.userID.equals(user.userID)) {
                list.add(account(a));
            }
        }
        s.put("accounts", list);
        return s;
    }

    private Map<String, Object> account(Account a) {
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountID", a.accountID);
        m.put("accountNo", a.accountNo);
        m.put("userID", a.userID);
        m.put("accountType", a.accountType);
        m.put("cash", a.cash);
        m.put("currencyID", "USD");
        m.put("status", 2);
        m.put("tradingType", "C");
        m.put("rtCashAvailForTrading", a.cash);
        m.put("rtCashAvailForWith", a.cash);
        return m;
    }

    private static String instrumentID(MarketData.Instrument instrument) {
        return "ID-" + instrument.symbol;
    }

    private MarketData.Instrument byInstrumentID(String id) {
        return id != null && id.startsWith("ID-") ? data.instrument(id.substring(3)) : null;
    }

    private double lastPrice(MarketData.Instrument instrument) {
        final Object price = data.quote(instrument).get("regularMarketPrice");
        return price == null ? 0.0 : (Double) price;
    }

    /**
     * "symbols" gives the exact symbols named (comma separated), "symbol" every symbol starting
     * with it; nothing lists all. US instruments only, as the brokerage trades those.
     */
    private List<Object> instruments(Map<String, String> query) {
        final List<Object> list = new ArrayList<>();
        final String exact = query.get("symbols");
        final String prefix = query.get("symbol");
        for (MarketData.Instrument i : data.instruments.values()) {
            if (!"UnitedState".equals(i.country) || !"EQUITY".equals(i.type)) {
                continue;
            }
            if (exact != null && !("," + exact.toUpperCase(Locale.US) + ",").contains("," + i.symbol + ",")) {
                continue;
            }
            if (prefix != null && !i.symbol.startsWith(prefix.toUpperCase(Locale.US))) {
                continue;
            }
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put("instrumentID", instrumentID(i));
            m.put("symbol", i.symbol);
            m.put("name", i.longName);
            m.put("description", i.shortName);
            m.put("currencyID", i.currency);
            m.put("exchangeID", i.exchangeDisp);
            m.put("instrumentTypeID", 6);
            m.put("lastTrade", lastPrice(i));
            m.put("close", data.previousClose(i));
            m.put("tradeStatus", 1);
            m.put("orderSizeMin", 0.0001);
            m.put("orderSizeStep", 0.0001);
            m.put("orderSizeMax", 10000.0);
            list.add(m);
        }
        return list;
    }

    private void order(HttpExchange exchange, User user) throws IOException {
        final Map<String, String> body = fields(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
        final Account a = accounts.get(body.get("accountID"));
        final MarketData.Instrument instrument = byInstrumentID(body.get("instrumentID"));
        if (a == null || !a.userID.equals(user.userID)) {
            StubServer.sendJson(exchange, 400, error(400, "Unknown account"));
            return;
        }
        if (instrument == null) {
            StubServer.sendJson(exchange, 400, error(400, "Unknown instrument"));
            return;
        }
        if (!"1".equals(body.get("ordType"))) {
            StubServer.sendJson(exchange, 400, error(400, "Only market orders are taken"));
            return;
        }
        final boolean buy = "B".equals(body.get("side"));
        final double price = lastPrice(instrument);
        final double qty;
        if (body.get("orderQty") != null) {
            qty = Double.parseDouble(body.get("orderQty"));
        } else if (body.get("amountCash") != null && price > 0) {
            qty = MarketData.round(Double.parseDouble(body.get("amountCash")) / price, 4);
        } else {
            qty = 0;
        }
        if (qty <= 0 || price <= 0) {
            StubServer.sendJson(exchange, 400, error(400, "Order quantity or amount must be positive"));
            return;
        }

        final double amount = MarketData.round(qty * price, 2);
        final double[] position = a.positions.get(instrument.symbol);
        String rejectReason = null;
        if (buy && amount > a.cash) {
            rejectReason = "Insufficient cash";
        } else if (!buy && (position == null || position[0] < qty)) {
            rejectReason = "Insufficient shares";
        }

        final String id = UUID.randomUUID().toString();
        final Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderID", id);
        order.put("orderNo", "ORD" + orderNo.incrementAndGet());
        order.put("accountID", a.accountID);
        order.put("accountNo", a.accountNo);
        order.put("userID", user.userID);
        order.put("accountType", a.accountType);
        order.put("instrumentID", instrumentID(instrument));
        order.put("symbol", instrument.symbol);
        order.put("side", buy ? "B" : "S");
        order.put("ordType", "1");
        order.put("orderQty", qty);
        if (body.get("amountCash") != null) {
            order.put("amountCash", Double.parseDouble(body.get("amountCash")));
        }
        order.put("createdWhen", Instant.now().toString());
        order.put("commission", 0.0);
        if (rejectReason != null) {
            order.put("ordStatus", "8");
            order.put("execType", "8");
            order.put("ordRejReason", rejectReason);
            order.put("cumQty", 0.0);
            order.put("leavesQty", 0.0);
        } else {
            if (buy) {
                a.cash = MarketData.round(a.cash - amount, 2);
                if (position == null) {
                    a.positions.put(instrument.symbol, new double[] { qty, amount });
                } else {
                    position[0] += qty;
                    position[1] += amount;
                }
            } else {
                // The cost basis goes down by the average cost of the shares sold.
                position[1] -= position[1] / position[0] * qty;
                position[0] -= qty;
                if (position[0] <= 0.0) {
                    a.positions.remove(instrument.symbol);
                }
                a.cash = MarketData.round(a.cash + amount, 2);
            }
            order.put("ordStatus", "2");
            order.put("execType", "2");
            order.put("cumQty", qty);
            order.put("leavesQty", 0.0);
            order.put("price", price);
            order.put("grossTradeAmt", amount);
            order.put("executedWhen", Instant.now().toString());
            order.put("closedWhen", Instant.now().toString());
        }
        orders.put(id, order);
        a.orders.add(order);

        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderID", id);
        reply.put("orderNo", order.get("orderNo"));
        reply.put("instrumentID", order.get("instrumentID"));
        reply.put("ordType", "1");
        reply.put("side", order.get("side"));
        reply.put("leavesQty", qty);
        reply.put("statusPath", "orders/" + id);
        StubServer.sendJson(exchange, 200, reply);
    }

    private static Map<String, Object> orderTransactions(Account a, String dateStart, String dateEnd, String symbol) {
        final List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : a.orders) {
            final String day = ((String) o.get("createdWhen")).substring(0, 10);
            if ((dateStart != null && day.compareTo(dateStart) < 0) || (dateEnd != null && day.compareTo(dateEnd) > 0)
                    || (symbol != null && !symbol.isEmpty() && !symbol.equalsIgnoreCase((String) o.get("symbol")))) {
                continue;
            }
            final Map<String, Object> t = new LinkedHashMap<>();
            t.put("orderID", o.get("orderID"));
            t.put("orderNo", o.get("orderNo"));
            t.put("transactTime", o.get("createdWhen"));
            t.put("execType", o.get("execType"));
            t.put("ordStatus", o.get("ordStatus"));
            t.put("ordType", o.get("ordType"));
            t.put("side", o.get("side"));
            t.put("symbol", o.get("symbol"));
            t.put("instrumentID", o.get("instrumentID"));
            t.put("lastShares", o.get("cumQty"));
            t.put("lastPx", o.containsKey("price") ? o.get("price") : 0.0);
            t.put("cumQty", o.get("cumQty"));
            t.put("leavesQty", o.get("leavesQty"));
            t.put("orderQty", o.get("orderQty"));
            t.put("ordRejReason", o.get("ordRejReason"));
            list.add(t);
        }
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountNo", a.accountNo);
        m.put("accountID", a.accountID);
        m.put("dateRange", dateStart + " - " + dateEnd);
        m.put("transaction", list);
        return m;
    }

    /**
     * Market data of the named symbols (comma separated), from their last prices and daily bars.
     */
    private List<Object> quotes(String symbols) {
        final List<Object> list = new ArrayList<>();
        for (String symbol : symbols == null ? new String[0] : symbols.split(",")) {
            final MarketData.Instrument instrument = data.instrument(symbol.trim().toUpperCase(Locale.US));
            if (instrument == null) {
                continue;
            }
            final Map<String, Object> quote = data.quote(instrument);
            final double last = lastPrice(instrument);
            final double priorClose = data.previousClose(instrument);
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put("symbol", instrument.symbol);
            m.put("lastTrade", last);
            // Bid and ask are both set to the last price in this stub, so a quote has no spread,
            // unlike a live market quote.
            m.put("bid", last);
            m.put("ask", last);
            m.put("open", quote.get("regularMarketOpen"));
            m.put("high", quote.get("regularMarketDayHigh"));
            m.put("low", quote.get("regularMarketDayLow"));
            m.put("volume", quote.get("regularMarketVolume"));
            m.put("close", last);
            m.put("priorClose", priorClose);
            m.put("change", MarketData.round(last - priorClose, 6));
            list.add(m);
        }
        return list;
    }

    /**
     * Daily bars of the last tradingDays days, or between dateStart and dateEnd (yyyy-MM-dd), as
     * "date,open,high,low,close,volume" records joined by "|"; the compression asked for is only
     * echoed.
     */
    private Map<String, Object> bars(MarketData.Instrument instrument, Map<String, String> query) {
        final int compression = query.containsKey("compression") ? Integer.parseInt(query.get("compression")) : 0;
        List<MarketData.Bar> bars = data.daily(instrument);
        if (query.get("tradingDays") != null) {
            final int days = Integer.parseInt(query.get("tradingDays"));
            bars = bars.subList(Math.max(0, bars.size() - days), bars.size());
        }
        final java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(instrument.zone);
        final StringBuilder text = new StringBuilder();
        for (MarketData.Bar bar : bars) {
            final String day = format.format(Instant.ofEpochSecond(bar.time)).substring(0, 10);
            if ((query.get("dateStart") != null && day.compareTo(query.get("dateStart").substring(0, 10)) < 0)
                    || (query.get("dateEnd") != null && day.compareTo(query.get("dateEnd").substring(0, 10)) > 0)) {
                continue;
            }
            if (text.length() > 0) {
                text.append('|');
            }
            text.append(day).append("T00:00:00Z,").append(bar.open).append(',').append(bar.high).append(',').append(bar.low)
                    .append(',').append(bar.close).append(',').append(bar.volume);
        }
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("instrumentID", instrumentID(instrument));
        m.put("compression", compression);
        m.put("data", text.toString());
        return m;
    }

    /**
     * Monthly statements (type 02): one for each calendar month that ended between the two dates
     * (yyyy-MM-dd). Other types (trade confirmations, tax documents) have none here.
     */
    private static List<Object> statements(Account a, String type, String dateStart, String dateEnd) {
        final List<Object> list = new ArrayList<>();
        if (!"02".equals(type) || dateStart == null || dateEnd == null) {
            return list;
        }
        final java.time.LocalDate start = java.time.LocalDate.parse(dateStart);
        final java.time.LocalDate end = java.time.LocalDate.parse(dateEnd);
        for (java.time.YearMonth month = java.time.YearMonth.from(start); !month.atEndOfMonth().isAfter(end); month = month.plusMonths(1)) {
            if (month.atEndOfMonth().isBefore(start)) {
                continue;
            }
            final Map<String, Object> m = new LinkedHashMap<>();
            m.put("displayName", month.getMonth().getDisplayName(java.time.format.TextStyle.FULL, Locale.US) + " " + month.getYear() + " Statement");
            m.put("fileKey", a.accountNo + "-" + month);
            list.add(m);
        }
        return list;
    }

    private Map<String, Object> positionRestingOrders(Account a) {
        final List<Object> positions = new ArrayList<>();
        for (Map.Entry<String, double[]> e : a.positions.entrySet()) {
            final MarketData.Instrument instrument = data.instrument(e.getKey());
            final double price = lastPrice(instrument);
            final Map<String, Object> i = new LinkedHashMap<>();
            i.put("instrumentID", instrumentID(instrument));
            i.put("symbol", instrument.symbol);
            i.put("name", instrument.longName);
            i.put("currencyID", instrument.currency);
            i.put("tradeStatus", "1");
            final Map<String, Object> p = new LinkedHashMap<>();
            p.put("instrument", i);
            p.put("openQty", e.getValue()[0]);
            p.put("initQty", e.getValue()[0]);
            p.put("costBasis", MarketData.round(e.getValue()[1], 2));
            p.put("side", "B");
            p.put("price", price);
            p.put("mtm", MarketData.round(e.getValue()[0] * price, 2));
            p.put("mtmPL", MarketData.round(e.getValue()[0] * price - e.getValue()[1], 2));
            positions.add(p);
        }
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountNo", a.accountNo);
        m.put("accountID", a.accountID);
        m.put("accountType", String.valueOf(a.accountType));
        m.put("positions", positions);
        // Market orders fill at once, so no order is left resting.
        m.put("orders", new ArrayList<>());
        return m;
    }

    /**
     * The account summary: cash, and each position valued at the last price, with its cost,
     * profit, and the day's profit against the previous close.
     */
    private Map<String, Object> blotter(Account a) {
        final Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountID", a.accountID);
        m.put("accountNo", a.accountNo);
        m.put("tradingType", "C");
        m.put("lastUpdated", Instant.now().toString());
        final Map<String, Object> cash = new LinkedHashMap<>();
        cash.put("cashBalance", a.cash);
        cash.put("cashAvailableForTrade", a.cash);
        cash.put("cashAvailableForWithdrawal", a.cash);
        m.put("cash", cash);
        final List<Object> positions = new ArrayList<>();
        double equityValue = 0.0;
        for (Map.Entry<String, double[]> e : a.positions.entrySet()) {
            final MarketData.Instrument instrument = data.instrument(e.getKey());
            final double qty = e.getValue()[0];
            final double cost = MarketData.round(e.getValue()[1], 2);
            final double price = lastPrice(instrument);
            final double priorClose = data.previousClose(instrument);
            final double value = MarketData.round(qty * price, 2);
            final double dayPL = MarketData.round(qty * (price - priorClose), 2);
            final Map<String, Object> p = new LinkedHashMap<>();
            p.put("symbol", instrument.symbol);
            p.put("instrumentID", instrumentID(instrument));
            p.put("openQty", qty);
            p.put("availableForTradingQty", qty);
            p.put("costBasis", cost);
            p.put("avgPrice", MarketData.round(cost / qty, 4));
            p.put("mktPrice", price);
            p.put("priorClose", priorClose);
            p.put("marketValue", value);
            p.put("unrealizedPL", MarketData.round(value - cost, 2));
            p.put("unrealizedDayPL", dayPL);
            p.put("unrealizedDayPLPercent", priorClose == 0 ? 0.0 : MarketData.round((price - priorClose) / priorClose * 100.0, 4));
            p.put("side", "B");
            positions.add(p);
            equityValue += value;
        }
        final Map<String, Object> equity = new LinkedHashMap<>();
        equity.put("equityValue", MarketData.round(equityValue, 2));
        equity.put("equityPositions", positions);
        m.put("equity", equity);
        final List<Object> orderList = new ArrayList<>();
        for (Map<String, Object> o : a.orders) {
            final Map<String, Object> b = new LinkedHashMap<>();
            b.put("orderID", o.get("orderID"));
            b.put("orderNo", o.get("orderNo"));
            b.put("createdWhen", o.get("createdWhen"));
            b.put("symbol", o.get("symbol"));
            b.put("cumQty", o.get("cumQty"));
            b.put("orderStatus", o.get("ordStatus"));
            b.put("orderType", o.get("ordType"));
            b.put("orderQty", o.get("orderQty"));
            b.put("side", o.get("side"));
            orderList.add(b);
        }
        m.put("orders", orderList);
        m.put("transactions", new ArrayList<>());
        return m;
    }
}
