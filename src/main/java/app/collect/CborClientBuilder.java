/*
 * Builder whose `a` method creates a CborClient on the given context and looper, passing the
 * constant 119 along with the client settings and the connection and failure callbacks.
 */
package app.collect;

import android.content.Context;
import android.os.Looper;

public final class CborClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.e_2 a(Context context, Looper looper,
            com.google.android.gms.common.internal.d_2 clientSettings,
            com.google.android.gms.common.api.a_2.c_2 apiOptions,
            com.google.android.gms.common.api.f_2.a_2 connectionCallbacks,
            com.google.android.gms.common.api.f_2.b_2 failedListener) {
        return new CborClient(context, looper, 119, clientSettings, connectionCallbacks, failedListener);
    }
}
