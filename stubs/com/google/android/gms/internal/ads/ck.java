// Stand-in for an internal of the Google Mobile Ads SDK that R8 merged into app.store.AppDataUtils
// under this name (the SDK is not served by any registry); only the members AppDataUtils uses.
package com.google.android.gms.internal.ads;

public final class ck {
    /** Throws if the provided value is missing. */
    public static void x(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
