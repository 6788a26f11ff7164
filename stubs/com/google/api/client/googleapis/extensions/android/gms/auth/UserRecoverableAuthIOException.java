package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for google-api-client-android's UserRecoverableAuthIOException (its Play services
 * superclasses are not served by a registry): an IOException carrying the intent that lets the
 * user fix the authorization. The stand-in authorization never raises it.
 */
public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
