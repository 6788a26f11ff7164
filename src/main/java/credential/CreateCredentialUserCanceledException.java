package credential;

/**
 * Thrown when the user canceled the flow.
 */
public final class CreateCredentialUserCanceledException extends CreateCredentialException {
  /**
   * Always carries the TYPE_USER_CANCELED type. Callers supply only the message.
   */
  public CreateCredentialUserCanceledException(CharSequence msg) {
    super(msg, "android.credentials.CreateCredentialException.TYPE_USER_CANCELED");
  }
}
