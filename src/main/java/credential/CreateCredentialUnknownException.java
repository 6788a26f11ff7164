/*
 * CreateCredentialException preset to the platform TYPE_UNKNOWN type string, so only the message
 * varies.
 */
package credential;

public final class CreateCredentialUnknownException extends CreateCredentialException {
  public CreateCredentialUnknownException(CharSequence message) {
    super(message, "android.credentials.CreateCredentialException.TYPE_UNKNOWN");
  }
}
