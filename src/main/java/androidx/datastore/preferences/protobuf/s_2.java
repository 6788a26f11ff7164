package androidx.datastore.preferences.protobuf;

import java.util.List;

/**
 * The app's list helper that the obfuscator parked here.
 */
public final class s_2 {

    private s_2() {
    }

    /**
     * The n-th element counted from the end: 1 is the last, 2 the one before it.
     */
    public static Object c(List list, int n) {
        return list.get(list.size() - n);
    }
}
