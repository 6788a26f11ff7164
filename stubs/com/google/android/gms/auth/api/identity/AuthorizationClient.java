package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play services' AuthorizationClient (play-services-auth is not served by a
 * registry): no account or consent screen; every request is granted with a locally made token
 * for exactly the scopes asked for.
 */
public final class AuthorizationClient {
    AuthorizationClient() {
    }

    public Task<AuthorizationResult> authorize(AuthorizationRequest request) {
        final List<String> granted = new ArrayList<>();
        for (Scope scope : request.getRequestedScopes()) {
            granted.add(scope.getScopeUri());
        }
        return Tasks.forResult(new AuthorizationResult("local-" + UUID.randomUUID(), granted));
    }
}
