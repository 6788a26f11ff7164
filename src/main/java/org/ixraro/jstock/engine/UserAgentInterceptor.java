/*
 * OkHttp interceptor that sends every request with a fixed desktop-browser User-Agent.
 */
package org.ixraro.jstock.engine;

import java.io.IOException;

public final class UserAgentInterceptor implements okhttp3.Interceptor {
    private final static String USER_AGENT =
            "Mozilla/5.0 (Windows NT 6.1; Win64; x64)";

    //Set user agent
    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request.Builder builder = chain.request().newBuilder();
        // header replaces any User-Agent the request already carries instead of adding a second
        // one.
        builder.header("User-Agent", USER_AGENT);
        return chain.proceed(builder.build());
    }
}
