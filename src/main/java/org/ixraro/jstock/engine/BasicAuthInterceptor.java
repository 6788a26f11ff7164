package org.ixraro.jstock.engine;

import java.io.IOException;
import java.nio.charset.Charset;

public final class BasicAuthInterceptor implements mb.u_2 {
    public final String authHeader;

    /**
     * The header value is built once from the fixed credential string; the constructor throws if
     * the charset is null.
     */
    public BasicAuthInterceptor() {
        Charset charset = nb.c_2.j;
        if (charset == null) {
            throw new IllegalArgumentException("charset == null");
        }
        this.authHeader = "Basic "
                .concat(new xb.i_2("API_KEY:API_SECRET".getBytes(charset)).b());
    }

    @Override
    public mb.e0_2 a(qb.f_2 chain) throws IOException {
        mb.a0_2.a_2 request = chain.f.a();
        // Every request passing through gets this Authorization header before it proceeds.
        request.c.f("Authorization", this.authHeader);
        return chain.a(request.a());
    }
}
