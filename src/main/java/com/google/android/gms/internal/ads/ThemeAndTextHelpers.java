package com.google.android.gms.internal.ads;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * The app's theme-attribute and message helpers, which the obfuscator parked in this library
 * package.
 */
public final class ThemeAndTextHelpers {
    private ThemeAndTextHelpers() {
    }

    /**
     * Resolves a theme attribute into a new TypedValue; callers reuse it for further lookups.
     */
    public static TypedValue resolveAttribute(Resources.Theme theme, int attr, boolean resolveRefs) {
        final TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attr, typedValue, resolveRefs);
        return typedValue;
    }

    /**
     * Starts a log message with two parts, for the caller to append the rest.
     */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
