package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' OAuth Scope (play-services-base is not served by a registry).
 */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
