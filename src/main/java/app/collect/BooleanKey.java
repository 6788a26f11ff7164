/*
 * Represents a boolean as a CborNumber key. It orders against other CborNumber keys first by type
 * header and then with false before true, and equality and hashing depend on the flag.
 */
package app.collect;

import java.util.Arrays;

public final class BooleanKey extends CborNumber {
    public final boolean enabled;

    public BooleanKey(boolean enabled) {
        this.enabled = enabled;
    }

    @Override // app.collect.CborNumber
    public final int compareTo(Object obj) {
        // Keys of different types are ordered by the difference of their type headers, so only
        // keys with the same header reach the cast to BooleanKey below.
        CborNumber cborNumber = (CborNumber) obj;
        int type2 = cborNumber.getType();
        int header = CborNumber.headerFor((byte) -32);
        if (header != type2) {
            return header - cborNumber.getType();
        }
        // false orders before true
        return (this.enabled ? 21 : 20) - (((BooleanKey) cborNumber).enabled ? 21 : 20);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BooleanKey.class != obj.getClass()) {
            return false;
        }
        return this.enabled == ((BooleanKey) obj).enabled;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the fixed type header with the flag so that keys which are equal hash alike,
        // consistent with equals.
        return Arrays.hashCode(new Object[]{Integer.valueOf(CborNumber.headerFor((byte) -32)), Boolean.valueOf(this.enabled)});
    }

    @Override // java.lang.Object
    public final String toString() {
        return Boolean.toString(this.enabled);
    }

    @Override // app.collect.CborNumber
    public final int getType() {
        return CborNumber.headerFor((byte) -32);
    }
}
