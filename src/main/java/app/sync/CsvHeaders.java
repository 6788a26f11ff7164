package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column names of the app's CSV files. A column is written under its key (for example
 * "MainFrame_Code") and is looked up in a row by its column number, the key's position among all
 * known keys, so the same number works in every file whatever the column order there.
 */
public final class CsvHeaders {
    public static final List<String> KEYS;
    static {
        final List<String> keys = new ArrayList<>();
        for (CsvRow.CsvRowType type : CsvRow.CsvRowType.values()) {
            for (String key : type.keys) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        KEYS = Collections.unmodifiableList(keys);
    }

    /** The header text written for a key. */
    public static String getHeader(String key) {
        return key;
    }

    /** The column number of a key, or -1 for a key no file uses. */
    public static int indexOf(String key) {
        return KEYS.indexOf(key);
    }

    public static int getColumn(String key) {
        return indexOf(key);
    }

    public int header(String key) {
        return indexOf(key);
    }
}
