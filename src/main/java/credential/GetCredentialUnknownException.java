/*
 * GetCredentialException preset to the platform TYPE_UNKNOWN type string, so callers give only the
 * message.
 */
package credential;

public final class GetCredentialUnknownException extends GetCredentialException {
  public GetCredentialUnknownException(
      CharSequence message) {
    super(message, "android.credentials.GetCredentialException.TYPE_UNKNOWN");
  }
}
