// Stand-in for an internal of the Google Mobile Ads SDK that R8 merged into app.store.AppDataUtils
// under this name (the SDK is not served by any registry); only the members AppDataUtils uses.
package com.google.android.gms.internal.ads;

/** Receives the SDK's diagnostic reports: an event code, a time and details. */
public interface ak1 {
    void d(int code, long time, Object first, Object second, String details);

    void b(int code, long time, Exception exception);
}
