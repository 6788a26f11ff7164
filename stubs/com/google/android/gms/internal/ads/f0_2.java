// Stand-in for an internal of the Google Mobile Ads SDK that R8 merged into app.store.AppDataUtils
// under this name (the SDK is not served by any registry); only the members AppDataUtils uses.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

/** Converts a value to and from its JSON form. */
public interface f0_2 {
    JSONObject a(Object value);

    Object b(JSONObject json);
}
