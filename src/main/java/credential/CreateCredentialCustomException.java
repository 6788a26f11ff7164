/*
 * CreateCredentialException carrying whatever type string the caller passes, alongside the
 * message.
 */
package credential;

public final class CreateCredentialCustomException extends CreateCredentialException {
  public CreateCredentialCustomException(
      CharSequence msg,
      String type) {
    super(msg, type);
  }
}
