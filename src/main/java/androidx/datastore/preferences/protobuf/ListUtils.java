package androidx.datastore.preferences.protobuf;

import java.util.List;

/**
 * The app's list helper that the obfuscator parked here.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * The n-th element counted from the end: 1 is the last, 2 the one before it.
     */
    public static Object fromEnd(List list, int n) {
        return list.get(list.size() - n);
    }
}
