package org.ixraro.jstock.engine;

import android.util.Log;

import java.io.IOException;

import org.ixraro.jstock.engine.yahoo.quote.QuoteResponse;

//Yahoo Finance quote requests carry a crumb token, fetched together with its cookies
public final class CrumbYahooFinanceApi {

    public interface QuoteService {
        @ie.f_2("/v7/finance/quote")
        ge.b_2<QuoteResponse> getQuote(
                @ie.t_2("symbols") String symbols,
                @ie.t_2("crumb") String crumb);
    }

    /**
     * A crumb failure is only logged. The quote request is still built, with crumb possibly null.
     */
    public static ge.b_2<QuoteResponse> fetchQuote(@ie.t_2("symbols") String symbols) {
        try {
            fetchCrumb();
        } catch (Exception e) {
            Log.e("CrumbYahooFinanceApi", "", e);
        }

        ge.s_2.b_2 builder = new ge.s_2.b_2();
        builder.b("https://query2.finance.yahoo.com");
        // The shared client carries the cookies gathered by fetchCrumb.
        builder.d(CrumbYahooFinanceApi.client);
        builder.a(he.a_2.c());
        ge.s_2 retrofit = builder.c();

        QuoteService service = retrofit.b(QuoteService.class);
        return service.getQuote(symbols, crumb);
    }

    /**
     * Fetched once and kept for the life of the process. It stays null until a fetch succeeds.
     */
    public static String crumb;

    public static void fetchCrumb() throws IOException {
        if (crumb == null) {
            mb.a0_2.a_2 builder0 = new mb.a0_2.a_2();
            // This response is discarded. Only the cookies it leaves in the jar are used by the
            // crumb request.
            builder0.d("https://fc.yahoo.com");
            mb.z_2.e(client, builder0.a(), false).c();

            mb.a0_2.a_2 builder1 = new mb.a0_2.a_2();
            builder1.d("https://query2.finance.yahoo.com/v1/test/getcrumb");
            mb.e0_2 response1 = mb.z_2.e(client, builder1.a(), false).c();

            mb.g0_2 body;
            if (response1.f() && (body = response1.A) != null) {
                xb.h_2 source = body.f();
                String string;
                try {
                    mb.v_2 contentType = body.b();
                    java.nio.charset.Charset charset = null;
                    // Falls back to the default charset when there is no content type or its
                    // charset name is unknown.
                    if (contentType != null) {
                        charset = nb.c_2.i;
                        try {
                            String charsetName = contentType.c;
                            if (charsetName != null) charset = java.nio.charset.Charset.forName(charsetName);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                    if (charset == null) charset = nb.c_2.i;
                    string = source.u0(nb.c_2.b(source, charset));
                } finally {
                    // The source is closed even if reading fails.
                    nb.c_2.d(source);
                }
                crumb = string;
            } else throw new IOException("Failed to fetch crumb");
        }
    }

    public static final mb.x_2 client;

    public static final class CookieStore {
        public final java.util.HashMap<String, java.util.List<mb.k_2>> cookies;

        public CookieStore() {
            this.cookies = new java.util.HashMap<>();
        }
    }

    static {
        mb.l_2 cookieJar = new mb.l_2() {
            CookieStore store = new CookieStore();

            @Override
            public void a(mb.t_2 url, java.util.List<mb.k_2> cookies) {
                // Cookies are kept per url.d value. Each response replaces everything stored under
                // that value.
                store.cookies.put(url.d, new java.util.ArrayList<>(cookies));
            }

            @Override
            public java.util.List<mb.k_2> b() {
                // Every stored cookie is sent with every request, whatever its url.
                final CookieStore store = this.store;
                java.util.ArrayList<mb.k_2> result = new java.util.ArrayList<>();
                for (java.util.Map.Entry<String, java.util.List<mb.k_2>> entry : store.cookies.entrySet()) {
                    result.addAll(entry.getValue());
                }
                return result;
            }
        };

        mb.x_2.b_2 builder = new mb.x_2.b_2();
        builder.h = cookieJar;
        builder.a(new UserAgentInterceptor());
        client = new mb.x_2(builder);
    }
}
