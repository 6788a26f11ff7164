package codec;

/**
 * The Base64 alphabet by character code: each of A-Z, a-z, 0-9, '+' and '/' gives its 6-bit value,
 * every other code below 123 gives -1.
 */
public final class Base64Table {
    public static final int[] decodeTable = new int[123];

    static {
        java.util.Arrays.fill(decodeTable, -1);
        final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < alphabet.length(); i++) {
            decodeTable[alphabet.charAt(i)] = i;
        }
    }

    private Base64Table() {
    }
}
