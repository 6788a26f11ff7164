// Stand-in for an internal of the Google Mobile Ads SDK that R8 merged into app.store.AppDataUtils
// under this name (the SDK is not served by any registry); only the members AppDataUtils uses.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** The SDK's logger. */
public final class p30 {
    public static void zzl(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }

    public static void zzk(String message, Throwable throwable) {
        Log.i("Ads", message, throwable);
    }
}
