/*
 * Hash code backed by a byte array: `bits` counts eight per byte, `asInt` reads the first four
 * bytes as a little-endian int, and equality compares lengths and then the bytes.
 */
package app.collect;

import java.io.Serializable;

public final class BytesHashCode extends HashCode implements Serializable {
  public final byte[] bytes;

  public BytesHashCode(byte[] bytes) {
    // Rejects null.
    bytes.getClass();
    this.bytes = bytes;
  }

  @Override
  public final int bits() {
    return bytes.length * 8;
  }

  @Override
  public final int asInt() {
    if (bytes.length < 4) {
      throw new IllegalStateException(String.format("HashCode#asInt() requires >= 4 bytes (it only has %s bytes).", new Object[]{
Integer.valueOf(bytes.length)}));
    }
    // Little-endian: bytes {0x01, 0x02, 0x03, 0x04} give 0x04030201, and any bytes past the fourth
    // are ignored.
    return (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16)
        | ((bytes[3] & 0xFF) << 24);
  }

  @Override
  public final byte[] getBytes() {
    return bytes;
  }

  @Override
  public final boolean equalsSameBits(HashCode that) {
    if (bytes.length != that.getBytes().length) {
      return false;
    }
    boolean areEqual = true;
    // The loop keeps going after a mismatch, so every byte is compared whatever the outcome.
    for (int i = 0; i < bytes.length; i++) {
      areEqual &= bytes[i] == that.getBytes()[i];
    }
    return areEqual;
  }
}
