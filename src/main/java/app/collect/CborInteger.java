/*
 * Integer CBOR value stored as a long, with its major type chosen by sign; equality needs the
 * exact class and value, and ordering goes by major type, then magnitude.
 */
package app.collect;

import java.util.Arrays;

public final class CborInteger extends CborNumber {
  public final long value;

  public CborInteger(long value) {
    this.value = value;
  }

  @Override
  public final int getMajorType() {
    // Non-negative values map from 0 and negative values from 32, both through `majorTypeOf`.
    return CborNumber.majorTypeOf(value >= 0 ? (byte) 0 : (byte) 32);
  }

  @Override
  public final String toString() {
    return Long.toString(value);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (CborInteger.class != obj.getClass()) {
      return false;
    }

    CborInteger other = (CborInteger) obj;
    return value == other.value;
  }

  @Override
  public final int hashCode() {
    // Hashing includes the major type alongside the value, matching the pieces that define
    // identity here.
    return Arrays.hashCode(new Object[] { getMajorType(), value });
  }

  @Override
  public final int compareTo(Object obj) {
    CborNumber o = (CborNumber) obj;
    if (getMajorType() != o.getMajorType()) {
      // Differing major types order by their difference, so all values of one sign sort together.
      return getMajorType() - o.getMajorType();
    } else {
      // Within one sign, the smaller magnitude comes first: -1 sorts before -5, and 3 before 7.
      long leftAbsValue = Math.abs(value);
      CborInteger right = (CborInteger) o;
      long rightAbsValue = Math.abs(right.value);
      if (leftAbsValue < rightAbsValue) {
        return -1;
      } else if (leftAbsValue > rightAbsValue) {
        return 1;
      }
    }

    return 0;
  }
}
