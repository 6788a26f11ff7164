// Stand-in for an internal of the Google Mobile Ads SDK that R8 merged into app.store.AppDataUtils
// under this name (the SDK is not served by any registry); only the members AppDataUtils uses.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** Calls one method on a listener. */
public interface uc1 {
    void zza(Object listener) throws RemoteException;
}
