package credential;

public abstract class GetCredentialException extends Exception {
  public GetCredentialException(
      CharSequence msg,
      String type) {
    // A null msg yields an exception whose message is null.
    super(msg != null ? msg.toString() : null);
  }
}
