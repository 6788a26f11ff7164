package com.google.android.gms.auth.api.identity;

import android.content.Context;

/**
 * Stand-in for Play services' Identity entry point (play-services-auth is not served by a
 * registry).
 */
public final class Identity {
    private Identity() {
    }

    public static AuthorizationClient getAuthorizationClient(Context context) {
        return new AuthorizationClient();
    }
}
