/*
 * GetCredentialException passing a caller-supplied message and type string straight to its parent.
 */
package credential;

public final class GetCredentialCustomException
  extends GetCredentialException {
  public GetCredentialCustomException(
    CharSequence msg, 
    String type
  ) {
    super(msg, type);
  }
}
