/*
 * Final ClearCredentialException subclass forwarding a caller-chosen message and type string to
 * its parent.
 */
package credential;

public final class ClearCredentialTypedException extends ClearCredentialException {

  public ClearCredentialTypedException(
      CharSequence msg,
      String type) {
    super(msg, type);
  }
}
