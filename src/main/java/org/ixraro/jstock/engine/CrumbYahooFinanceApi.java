/*
 * Fetches stock quotes from the Yahoo Finance quote endpoint through Retrofit, attaching a crumb
 * token that is obtained once and then reused. fetchQuote first calls fetchCrumb. That method
 * requests the cookie endpoint so the shared client's cookie jar stores the returned cookies, then
 * requests the crumb text with those cookies attached and keeps it in the static crumb field. Both
 * the crumb requests and the quote call go through the one static client, which carries the cookie
 * jar and the User-Agent interceptor.
 */
package org.ixraro.jstock.engine;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import network.NetworkUtils;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;

//Yahoo Finance quote requests carry a crumb token, fetched together with its cookies
public final class CrumbYahooFinanceApi {

    public interface QuoteService {
        @GET("v7/finance/quote")
        Call<QuoteResponse> getQuote(
                @Query("symbols") String symbols,
                @Query("crumb") String crumb);
    }

    /**
     * A failed crumb fetch is only logged, so the quote call is still built with whatever crumb
     * holds, which stays null until a fetch succeeds. A new Retrofit instance is built on every
     * call, and the returned Call has not been executed yet.
     */
    public static Call<QuoteResponse> fetchQuote(@Query("symbols") String symbols) {
        try {
            fetchCrumb();
        } catch (Exception e) {
            Log.e("CrumbYahooFinanceApi", "", e);
        }

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.YAHOO_FINANCE));
        builder.client(CrumbYahooFinanceApi.client);
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();

        QuoteService service = retrofit.create(QuoteService.class);
        return service.getQuote(symbols, crumb);
    }

    /**
     * Set only by fetchCrumb after a successful response; while it is null, each fetchCrumb call
     * repeats both requests.
     */
    public static String crumb;

    /**
     * Synchronized on the class so concurrent callers cannot fetch the crumb at the same time;
     * once crumb is set, the method returns without any network traffic.
     */
    public static synchronized void fetchCrumb() throws IOException {
        if (crumb == null) {
            Request.Builder builder0 = new Request.Builder();
            builder0.url(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.YAHOO_COOKIE));
            // The body of this response is discarded; what carries forward is the cookies the jar
            // stores from it.
            client.newCall(builder0.build()).execute().close();

            Request.Builder builder1 = new Request.Builder();
            builder1.url(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.YAHOO_FINANCE) + "v1/test/getcrumb");
            Response response1 = client.newCall(builder1.build()).execute();

            ResponseBody body;
            if (response1.isSuccessful() && (body = response1.body()) != null) {
                BufferedSource source = body.source();
                String string;
                try {
                    MediaType contentType = body.contentType();
                    java.nio.charset.Charset charset = null;
                    // With no Content-Type the charset stays null and becomes UTF-8 below. A
                    // charset name the library rejects raises IllegalArgumentException, which
                    // leaves UTF-8 in place.
                    if (contentType != null) {
                        charset = StandardCharsets.UTF_8;
                        try {
                            java.nio.charset.Charset contentCharset = contentType.charset();
                            if (contentCharset != null) charset = contentCharset;
                        } catch (IllegalArgumentException e) {
                        }
                    }
                    if (charset == null) charset = StandardCharsets.UTF_8;
                    // A byte order mark at the start of the body overrides the chosen charset, and
                    // the whole body text, untrimmed, becomes the crumb.
                    string = source.readString(Util.bomAwareCharset(source, charset));
                } finally {
                    Util.closeQuietly(source);
                }
                crumb = string;
            } else {
                response1.close();
                throw new IOException("Failed to fetch crumb");
            }
        }
    }

    public static final OkHttpClient client;

    public static final class CookieStore {
        public final java.util.HashMap<String, java.util.List<Cookie>> cookies;

        public CookieStore() {
            this.cookies = new java.util.HashMap<>();
        }
    }

    static {
        CookieJar cookieJar = new CookieJar() {
            CookieStore store = new CookieStore();

            @Override
            public void saveFromResponse(HttpUrl url, java.util.List<Cookie> cookies) {
                // Cookies are kept per url host. Each response replaces everything stored under
                // that value.
                store.cookies.put(url.host(), new java.util.ArrayList<>(cookies));
            }

            @Override
            public java.util.List<Cookie> loadForRequest(HttpUrl url) {
                // Cookies are stored by host, but this method ignores the url and returns the
                // cookies of every host, so cookies set by the cookie endpoint are also sent to
                // the finance host.
                final CookieStore store = this.store;
                java.util.ArrayList<Cookie> result = new java.util.ArrayList<>();
                for (java.util.Map.Entry<String, java.util.List<Cookie>> entry : store.cookies.entrySet()) {
                    result.addAll(entry.getValue());
                }
                return result;
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar);
        builder.addInterceptor(new UserAgentInterceptor());
        client = builder.build();
    }
}
