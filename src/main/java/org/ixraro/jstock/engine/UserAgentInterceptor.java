package org.ixraro.jstock.engine;

import java.io.IOException;

/**
 * Gives every request of the client a fixed desktop-browser User-Agent.
 */
public final class UserAgentInterceptor implements mb.u_2 {
    private final static String USER_AGENT =
            "Mozilla/5.0 (Windows NT 6.1; Win64; x64)";

    //Set user agent
    @Override
    public mb.e0_2 a(qb.f_2 chain) throws IOException {
        mb.a0_2.a_2 builder = chain.f.a();
        builder.c.f("User-Agent", USER_AGENT);
        return chain.a(builder.a());
    }
}
