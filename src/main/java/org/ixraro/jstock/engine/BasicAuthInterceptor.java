/*
 * OkHttp interceptor that puts an HTTP Basic Authorization header on every request passing through
 * it. The header is encoded once in the constructor from a fixed credential string.
 */
package org.ixraro.jstock.engine;

import java.io.IOException;
import java.nio.charset.Charset;

public final class BasicAuthInterceptor implements okhttp3.Interceptor {
    public final String authHeader;

    public BasicAuthInterceptor() {
        Charset charset = java.nio.charset.StandardCharsets.ISO_8859_1;
        if (charset == null) {
            throw new IllegalArgumentException("charset == null");
        }
        this.authHeader = "Basic "
                .concat(okio.ByteString.of("API_KEY:API_SECRET".getBytes(charset)).base64());
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request.Builder request = chain.request().newBuilder();
        // header() replaces any Authorization value the request already carries instead of adding
        // a second one.
        request.header("Authorization", this.authHeader);
        return chain.proceed(request.build());
    }
}
