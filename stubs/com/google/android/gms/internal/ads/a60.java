// Stand-in for an internal of the Google Mobile Ads SDK that R8 merged into app.store.AppDataUtils
// under this name (the SDK is not served by any registry); only the members AppDataUtils uses.
package com.google.android.gms.internal.ads;

public class a60 extends Exception {
    public a60(String message, Throwable cause) {
        super(message, cause);
    }

    /** A parser failure with this message and cause. */
    public static a60 a(String message, Throwable cause) {
        return new a60(message, cause);
    }
}
