package androidx.credentials;

/**
 * Stand-in for androidx.credentials' CredentialManagerCallback (not served by Maven Central).
 */
public interface CredentialManagerCallback<R, E extends Throwable> {
    void onResult(R result);

    void onError(E e);
}
