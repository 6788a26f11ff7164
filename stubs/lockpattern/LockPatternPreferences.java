package lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the lock-pattern library's settings store (not served by any registry): the
 * shared preferences the lock screen reads its display settings from, such as the maximum
 * number of retries.
 */
public final class LockPatternPreferences {

    public static final String PREFERENCES_NAME = "lockpattern_preferences";

    private LockPatternPreferences() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
