/*
 * IOException for CBOR decoding failures, carrying either a given message or a wrapped cause under
 * a fixed message.
 */
package app.collect;

import java.io.IOException;

public final class CborDecodeException extends IOException {
  public CborDecodeException(String errorMessage) {
    super(errorMessage);
  }

  public CborDecodeException(Exception cause) {
    super("Error in decoding CborValue from bytes", cause);
  }
}
