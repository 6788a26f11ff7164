/*
 * GetCredentialException preset to the platform TYPE_INTERRUPTED type string, so callers give only
 * the message.
 */
package credential;

public final class GetCredentialInterruptedException extends GetCredentialException {
  public GetCredentialInterruptedException(CharSequence message) {
    super(message, "android.credentials.GetCredentialException.TYPE_INTERRUPTED");
  }
}
