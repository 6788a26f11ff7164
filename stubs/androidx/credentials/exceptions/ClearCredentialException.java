package androidx.credentials.exceptions;

/**
 * Stand-in for androidx.credentials' ClearCredentialException (not served by Maven Central).
 */
public class ClearCredentialException extends Exception {
    public ClearCredentialException(String type, String message) {
        super(message);
    }
}
