/*
 * Base for hash values: subclasses supply the bit width, an int view and the bytes, and equality,
 * hashing and hex text are built on those.
 */
package app.collect;

public abstract class HashCode  {

  public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  public abstract int bits();

  public abstract int asInt();

  public byte[] getBytes() {
    throw null;
  }

  public abstract boolean equalsSameBits(HashCode that);

  @Override
  public final boolean equals(Object object) {
    if (object instanceof HashCode) {
      HashCode that = (HashCode) object;

      // Widths are checked first, so `equalsSameBits` only ever compares values of equal size.
      return this.bits() == that.bits() && this.equalsSameBits(that);
    }
    return false;
  }

  @Override
  public final int hashCode() {

    // Values of 32 bits or more reuse `asInt`; shorter ones pack their bytes little-endian, e.g.
    // {0x34, 0x12} gives 0x1234.
    if (bits() >= 32) {
      return asInt();
    }

    byte[] bytes = getBytes();
    int val = bytes[0] & 0xFF;
    for (int i = 1; i < bytes.length; i++) {
      val |= (bytes[i] & 0xFF) << (i * 8);
    }
    return val;
  }

  @Override
  public final String toString() {
    byte[] bytes = getBytes();
    StringBuilder sb = new StringBuilder(2 * bytes.length);
    for (byte b : bytes) {
      // High nibble first, so byte -1 prints as "ff" and 0x0A prints as "0a".
      sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
    }
    return sb.toString();
  }
}
