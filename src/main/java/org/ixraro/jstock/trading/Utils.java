/*
 * Builds Retrofit clients for the API and report services, formats dollar amounts, converts
 * TimedSymbolExs to and from JSON and checks passwords. Each client built here gets a header
 * interceptor first and a LoggingInterceptor after it, so the logger sees the rewritten request.
 * The logger picks out POST calls whose path is listed in endpointActions and copies any error
 * body. It then hands the work to one low-priority thread that masks sensitive fields, derives an
 * action name and sends a TradingLogRequest to the log service. An event is tracked only when the
 * original call returned 200.
 */
package org.ixraro.jstock.trading;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.trading.TimedSymbolExs;
import org.ixraro.jstock.network.NetworkUrls;
import org.ixraro.jstock.network.NetworkUrls.NetworkService;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendFormatter;
import org.ixraro.jstock.trading.log.TradingLogRequest;
import org.ixraro.jstock.trading.log.TradingLogService;
import org.ixraro.jstock.trading.type.AccountType;
import org.ixraro.jstock.trading.type.Side;
import org.ixraro.jstock.watchlist.PriceFormatter;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class Utils {
    private Utils() {
    }

    /**
     * Both service getters always pick the production entry, which NetworkUrls turns into a base
     * URL.
     */
    private static NetworkService getApiService() {
        return NetworkService.DRIVEWEALTH_API_PRODUCTION;
    }

    private static NetworkService getReportService() {
        return NetworkService.DRIVEWEALTH_REPORT_PRODUCTION;
    }

    /**
     * Unlike the clients below, which use the API and report entries, this returns the base
     * production URL.
     */
    public static String getBaseUrl() {
        return NetworkUrls.getUrl(NetworkService.DRIVEWEALTH_BASE_PRODUCTION);
    }

    /**
     * Create {@link DriveWealthApi} without Trading Session key.
     *
     * @return the {@link DriveWealthApi} object
     */
    public static DriveWealthApi createApiWithoutSession() {
        // No session header is sent, and passing true selects the Gson converter in buildApi.
        return buildApi(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                request = request.newBuilder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .method(request.method(), request.body())
                        .build();

                return chain.proceed(request);
            }
        }, true);
    }

    /**
     * The key is captured once, when the client is built; every request from this client carries
     * that value even if the application's session changes later.
     */
    public static DriveWealthApi createApi(final String sessionKey) {
        return buildApi(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                request = request.newBuilder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("x-mysolomeo-session-key", sessionKey)
                        .method(request.method(), request.body())
                        .build();

                return chain.proceed(request);
            }
        }, true);
    }

    /**
     * Takes the key at call time, so a client kept after the session changes keeps sending the old
     * key.
     */
    public static DriveWealthApi createApiForCurrentSession() {
        return Utils.createApi(JStockApplication.instance.getTradingSession().getSessionKey());
    }

    /**
     * Create API for fetching reports.
     *
     * @return the {@link DriveWealthReport} object
     */
    public static DriveWealthReport createReportApi() {
        // Unlike createApi, this interceptor reads the session key on every request, so one report
        // client follows session changes.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                String sessionKey = JStockApplication.instance.getTradingSession().getSessionKey();

                request = request.newBuilder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("x-mysolomeo-session-key", sessionKey)
                        .method(request.method(), request.body())
                        .build();

                return chain.proceed(request);
            }
        };

        // Header interceptor first, logging second: OkHttp runs application interceptors in the
        // order added, so the logger sees the final headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        addLoggingInterceptor(builder);
        final NetworkService service = getReportService();

        // Reports are always decoded with Gson.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(NetworkUrls.getUrl(service))
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build());

        return retrofitBuilder.build().create(DriveWealthReport.class);
    }

    /**
     * The logging interceptor is added whatever the flag's value; the flag only chooses the
     * converter factory.
     */
    private static DriveWealthApi buildApi(Interceptor interceptor, boolean enableOkHttpLogging) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);

        addLoggingInterceptor(builder);

        final NetworkService service = getApiService();

        // Gson converter when true, plain scalar converter otherwise.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(NetworkUrls.getUrl(service))
                .addConverterFactory(enableOkHttpLogging ? GsonConverterFactory.create() : ScalarsConverterFactory.create())
                .client(builder.build());

        return retrofitBuilder.build().create(DriveWealthApi.class);
    }

    /**
     * The dollar sign is put before whatever PriceFormatter returns, and no separate sign handling
     * is done here.
     */
    public static String formatDollars(double value) {
        return "$" + PriceFormatter.format(value);
    }

    /**
     * Formats the absolute value to two places and puts the sign before the dollar sign: -12.5
     * gives "-$" and then the formatted 12.5, 12.5 gets a leading "+" only when showSign is true,
     * and zero never gets a sign.
     */
    public static String formatSignedDollars(double value, boolean showSign) {
        double abs = Math.abs(value);
        String sign;
        String pm;

        String number = DividendFormatter.format(DecimalPlace.Two, abs, false);

        if (value > 0) {
            pm = showSign ? "+" : "";
        } else if (value < 0){
            pm = "-";
        } else {
            pm = "";
        }
        sign = pm;

        return new StringBuilder(sign).append("$").append(number).toString();
    }

    /**
     * Returns null after logging when parsing throws, and also when Gson itself yields null, as it
     * does for empty text.
     */
    public static TimedSymbolExs fromJson(String json) {
        try {
            final Gson gson = new Gson();
            return gson.fromJson(json, TimedSymbolExs.class);
        } catch (Exception exp) {
            Log.e("Utils", "", exp);
        }

        return null;
    }

    public static String toJson(TimedSymbolExs timedSymbolExs) {
        try {
            final Gson gson = new Gson();
            return gson.toJson(timedSymbolExs);
        } catch (Exception exp) {
            Log.e("Utils", "", exp);
        }
        return null;
    }

    /**
     * Reading the error body as a string consumes it before it is mapped to ErrorResponse; a
     * missing error body or unparsable JSON ends in the catch and gives null.
     */
    public static ErrorResponse parseErrorResponse(retrofit2.Response<?> response) {
        final Gson gson = new Gson();

        try {
            return gson.fromJson(response.errorBody().string(), ErrorResponse.class);
        } catch (Exception exp) {
            Log.e("Utils", "", exp);
        }

        return null;
    }

    private static void addLoggingInterceptor(OkHttpClient.Builder builder) {
        builder.addInterceptor(new Utils.LoggingInterceptor());
    }

    // Get locale, e.g., "en_US", "zh_CN", "es_ES", "pt_BR"
    public static String getLocale() {
        // Default locale strings such as "fr_FR" or a bare "en" are not in the set and fall back
        // to supportedLocales[0], "en_US".
        String locale = Locale.getDefault().toString();
        if (!supportedLocaleSet.contains(locale)) {
            locale = supportedLocales[0];
        }
        return locale;
    }
    
    /**
     * Accepts only a password whose trimmed length is 8 to 89 and that has at least one letter and
     * one digit; other characters neither help nor block.
     */
    public static boolean isValidPassword(String password) {
        if (GuiUtils.isNullOrEmpty(password)) {
            return false;
        }
        
        // Length is measured after trimming, so surrounding spaces don't count towards the
        // eight-character minimum.
        String trimPassword = password.trim();
        
        final int length = trimPassword.length();
        
        if (length < 8 || length >= 90) {
            return false;
        }
        
        boolean isLetterExist = false;
        boolean isDigitExist = false;
        
        for (int i = 0; i < length; i++) {
            char c = trimPassword.charAt(i);
            if (Character.isLetter(c)) {
                isLetterExist = true;
            } else if (Character.isDigit(c)) {
                isDigitExist = true;
            }
            // Returns as soon as both kinds have been seen: for "abc12345" that happens at index
            // 3, while "abcdefgh" runs to the end and returns false.
            if (isLetterExist && isDigitExist) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Logs after the call completes, on success or on IOException, and rethrows the exception so
     * the caller sees the same failure it would without this interceptor.
     */
    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            
            Response response;
            
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                logRequest(request, null, e);
                throw e;
            }
            
            logRequest(request, response, null);
            
            return response;
        }
    }
    
    /**
     * Serialises the body into an in-memory okio Buffer and decodes the bytes as UTF-8 text.
     */
    private static String readRequestBody(RequestBody requestBody) throws IOException {
        final Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }
    
    /**
     * string() reads the whole body and closes it, so the body can't be read again afterwards.
     */
    private static String readResponseBody(ResponseBody responseBody) throws IOException {
        return responseBody.string();
    }

    private static class LowPriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(r);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    }

    /**
     * Returns early unless the request is a POST with a body to a path listed in endpointActions;
     * only those calls are logged.
     */
    private static void logRequest(Request request, final Response response, final Exception exception) {
        if (request == null) {
            return;
        }

        final RequestBody requestBody = request.body();
        if (requestBody == null) {
            return;
        }

        final String method = request.method();
        if (!("POST".equals(method))) {
            return;
        }

        final HttpUrl url = request.url();
        if (url == null) {
            return;
        }

        // The lookup key is the encoded path only, e.g. "/v1/orders", so the host and query string
        // don't affect matching.
        final String host = url.encodedPath();
        final String action = endpointActions.get(host);
        if (action == null) {
            return;
        }

        // The error body is copied here, before the caller gets the response, so the caller can
        // still read its own error body.
        String peeked = "";
        // Only a non-200 response is peeked; peekBody with Long.MAX_VALUE buffers the whole body
        // without consuming it, and if peeking fails the error text stays empty.
        if (response != null && response.code() != HttpURLConnection.HTTP_OK) {
            try {
                peeked = response.peekBody(Long.MAX_VALUE).string();
            } catch (Exception exp) {
                Log.e("Utils", "", exp);
            }
        }
        // A final copy is needed because peeked is reassigned, and the anonymous Runnable can
        // capture only final or effectively final locals.
        final String errorBody = peeked;

        // Everything below runs on the log thread after intercept has already returned the
        // response, so this work does not hold up the API call.
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = null;
                try {
                    String act = action;
                    
                    // Multipart uploads are logged by their first two parts, read as token and
                    // documentType; with fewer than two parts the map stays null.
                    if (requestBody instanceof MultipartBody) {
                        // documents
                        MultipartBody multipartBody = (MultipartBody)requestBody;
                        
                        if (multipartBody.size() >= 2) {
                            String token = readRequestBody(multipartBody.part(0).body());
                            String type = readRequestBody(multipartBody.part(1).body());
                            map = new HashMap<>();
                            map.put("token", token);
                            map.put("documentType", type);
                        }
                    } else {
                        String body = readRequestBody(requestBody);
                        final Type typeOfMap = new TypeToken<Map<String, Object>>() {
                        }.getType();
                        map = new Gson().fromJson(body, typeOfMap);

                        // Only top-level keys are masked, and only when their value is non-null
                        // with non-empty text; such values become "***" before the map is sent.
                        for (String field : sensitiveFields) {
                            if (map.containsKey(field)) {
                                Object value = map.get(field);
                                
                                if (value != null && !GuiUtils.isNullOrEmpty(value.toString())) {
                                    map.put(field, "***");
                                }
                            }
                        }
                        
                        // An empty action comes only from the "/v1/orders" entry, so here it is
                        // built from the order's side and accountType, e.g. "sell_live" or
                        // "buy_practice".
                        if (act.isEmpty()) {
                            String side = map.get("side").toString();
                            // Any side other than Side.Sell.value is logged as buy.
                            if (side.equals(Side.Sell.value)) {
                                side = "sell";
                            } else {
                                side = "buy";
                            }

                            // Gson reads JSON numbers into an untyped map as Double, so a numeric
                            // accountType prints as e.g. "2.0"; the check accepts that literal as
                            // well as the integer text of AccountType.Live.value.
                            String accountType = map.get("accountType").toString();                      
                            if (accountType.equals(Integer.toString(AccountType.Live.value)) ||
                                    accountType.equals("2.0")) {
                                act = side + "_" + "live";
                            } else {
                                act = side + "_" + "practice";
                            }
                        }
                    }                    

                    // Status stays -1 when there is no response; failureMsg then comes from the
                    // exception, or stays empty if there is none.
                    int statusCode = -1;
                    String failureMsg = "";
                    if (response != null) {
                        statusCode = response.code();
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            try {
                                failureMsg = errorBody;
                            } catch (Exception exp) {
                                Log.e("Utils", "", exp);
                            }
                        }
                    } else if (exception != null) {
                        failureMsg = exception.getMessage();
                    }                           

                    final String userAgent = "android";
                    final int versionCode = 299;

                    final TradingLogRequest tradingLogRequest = new TradingLogRequest(
                            act,
                            userAgent,
                            versionCode,
                            statusCode,
                            failureMsg,
                            map
                    );

                    final NetworkService service = NetworkService.DRIVEWEALTH_LOG_SERVICE;

                    // A fresh Retrofit client is built for each log entry; it has none of the
                    // interceptors above, so log calls are neither logged themselves nor given
                    // session headers.
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(
                            NetworkUrls.getUrl(service)
                    ).addConverterFactory(
                            GsonConverterFactory.create()
                    );

                    final Call<?> call =
                            retrofitBuilder.build().create(TradingLogService.class).log(tradingLogRequest);
                    // Runs synchronously on the log thread, and the log service's reply is not
                    // checked.
                    call.execute();

		    // statusCode is the original API call's status, not the log call's, so the event is
		    // tracked only for actions that returned 200.
		    if (statusCode == HttpURLConnection.HTTP_OK) {
			// Report the successful action.
			GuiUtils.trackEvent(tradingLogRequest.action, null, null);
		    }

                } catch (Exception exp) {
                    // Any failure while building or sending the log, including a missing side or
                    // accountType key, is logged here and goes no further.
                    Log.e("Utils", "", exp);
                }
            }
        });
    }
    
    /**
     * Order matters, because the first entry is the fallback in getLocale.
     */
    private static final String[] supportedLocales = { "en_US", "zh_CN", "es_ES", "pt_BR", "ja_JP" };
    private static final Set<String> supportedLocaleSet = new HashSet<>(Arrays.asList(supportedLocales));
    /**
     * Maps request paths to action names for logRequest; a path absent here is never logged.
     */
    private static final Map<String, String> endpointActions = new HashMap<String, String>();
    /**
     * Top-level JSON keys whose values are replaced by "***" before a request body is sent to the
     * log service; multipart bodies skip this masking.
     */
    private static final String[] sensitiveFields = new String[] {
        "password",
        "phoneHome",
        "phoneWork",
        "phoneMobile",
        "addressLine1",
        "addressLine2",
        "zipPostalCode",
        "idNo",
        "annualIncome",
        "networthLiquid",
        "networthTotal",
        "employerCompany",
        "employerAddressLine1",
        "employerAddressLine2",
        "employerZipPostalCode"
    };

    static {
        // Static initialisers run in textual order, so endpointActions already exists when these
        // entries are added.
        endpointActions.put("/v1/signups/practice", "open_practice");
        endpointActions.put("/v1/signups/live", "open_live");
        endpointActions.put("/v1/documents", "uploadDoc_live");
        // The empty string is not a missing entry: it marks orders, whose action is built from
        // side and accountType.
        endpointActions.put("/v1/orders", "");
    }

    /**
     * One worker thread, so log uploads run one at a time in submission order.
     */
    private static final Executor logExecutor =
            Executors.newSingleThreadExecutor(new Utils.LowPriorityThreadFactory());
}
