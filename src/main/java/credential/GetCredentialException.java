/*
 * Base credential-retrieval error keeping a type string beside the message, which is converted
 * from CharSequence to String.
 */
package credential;

public abstract class GetCredentialException extends Exception {
  private final String type;

  public GetCredentialException(
      CharSequence msg,
      String type) {
    super(msg != null ? msg.toString() : null);
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
