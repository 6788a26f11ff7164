/*
 * Rewrites each request passing through this OkHttp interceptor so it both accepts and declares
 * plain text, replacing earlier Accept and Content-Type values and keeping the method and body
 * unchanged.
 */
package org.ixraro.jstock.trading;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class PlainTextInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        request = request.newBuilder()
                .header("Accept", "text/plain")
                .header("Content-Type", "text/plain")
                .method(request.method(), request.body())
                .build();

        return chain.proceed(request);
    }
}
