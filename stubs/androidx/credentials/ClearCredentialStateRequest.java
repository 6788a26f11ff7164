package androidx.credentials;

/**
 * Stand-in for androidx.credentials' ClearCredentialStateRequest (not served by Maven Central).
 */
public final class ClearCredentialStateRequest {
}
