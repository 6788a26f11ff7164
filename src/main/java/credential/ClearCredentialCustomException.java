/*
 * Passes the caller's message and type string unchanged to ClearCredentialException.
 */
package credential;

public final class ClearCredentialCustomException extends ClearCredentialException {
  public ClearCredentialCustomException(
      CharSequence msg,
      String type
  ) {
    super(msg, type);
  }
}
