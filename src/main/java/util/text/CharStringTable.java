package util.text;

// One-character strings for the ASCII range, indexed by character code.
public final class CharStringTable {
    public static final String[] chars;

    static {
        // One slot per code 0 through 127, so a char below 128 can index the table directly.
        chars = new String[128];
        for (char ch = 0; ch < chars.length; ch++) {
            chars[ch] = String.valueOf((char)ch);
        }
    }
}
