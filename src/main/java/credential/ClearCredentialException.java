package credential;

/**
 * Base of the clear-credential failures, like CreateCredentialException and
 * GetCredentialException beside it.
 */
public abstract class ClearCredentialException extends Exception {
  private final String type;

  public ClearCredentialException(
      CharSequence msg,
      String type) {
    // A null msg yields an exception whose message is null.
    super(msg != null ? msg.toString() : null);
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
