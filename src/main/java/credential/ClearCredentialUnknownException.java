/*
 * ClearCredentialException fixed to the platform TYPE_UNKNOWN type string, so callers supply only
 * the message.
 */
package credential;

public final class ClearCredentialUnknownException extends ClearCredentialException {
  public ClearCredentialUnknownException(CharSequence message) {
    super(message, "android.credentials.ClearCredentialStateException.TYPE_UNKNOWN");
  }
}
