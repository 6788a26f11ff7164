package credential;

public abstract class CreateCredentialException extends Exception {
  public CreateCredentialException(
      CharSequence msg,
      String type) {
    // A null msg yields an exception whose message is null.
    super(msg != null ? msg.toString() : null);
  }
}
