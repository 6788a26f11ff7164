/*
 * Rewrites each request passing through this OkHttp interceptor so it declares a multipart
 * form-data body and carries the session key, keeping its method and body.
 */
package org.ixraro.jstock.trading;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.ixraro.jstock.gui.JStockApplication;

final class DocumentUploadInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // Read per request, so a session key replaced after the client was built still takes
        // effect.
        final String sessionKey = JStockApplication.instance.getTradingSession().getSessionKey();

        request = request.newBuilder()
                .header("Content-Type", "multipart/form-data")
                .header("x-mysolomeo-session-key", sessionKey)
                .method(request.method(), request.body())
                .build();

        return chain.proceed(request);
    }
}
