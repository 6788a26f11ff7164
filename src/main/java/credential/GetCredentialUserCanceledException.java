package credential;

/**
 * Thrown when the user canceled the flow.
 */
public final class GetCredentialUserCanceledException extends GetCredentialException {
  /**
   * Always carries the TYPE_USER_CANCELED type. Callers supply only the message.
   */
  public GetCredentialUserCanceledException(CharSequence message) {
    super(message, "android.credentials.GetCredentialException.TYPE_USER_CANCELED");
  }
}
