/*
 * Handles the outcome of an asynchronous task whose result is a list of Uris. On success it bumps
 * a counter on the signal generator, forwards the whole list to the callback and can then report
 * each Uri through the generator's `H`. On failure it sends an "Internal error" message to the
 * callback instead. RemoteExceptions in either path are logged and not rethrown.
 */
package app.signals;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa;
import com.google.android.gms.internal.ads.ak;
import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.jt1;
import com.google.android.gms.internal.ads.p30;

import java.util.Iterator;
import java.util.List;

public final class UriSignalCallback implements jt1 {
    /**
     * When true, the Uris are reported even if the generator's `J` is false.
     */
    public final boolean forceReport;
    public final gy callback;
    public final zzaa signalGenerator;

    public UriSignalCallback(zzaa signalGenerator, gy callback, boolean forceReport) {
        this.signalGenerator = signalGenerator;
        this.callback = callback;
        this.forceReport = forceReport;
    }

    @Override // com.google.android.gms.internal.ads.jt1
    public final void a(Object result) {
        Throwable error;
        try {
            Iterator it = ((List) result).iterator();
            // The counter `O` rises at most once per result, on the first Uri accepted by
            // `zzaa.r2` with `S` and `T`.
            while (it.hasNext()) {
                Uri uri = (Uri) it.next();
                if (zzaa.r2(uri, this.signalGenerator.S, this.signalGenerator.T)) {
                    this.signalGenerator.O.getAndIncrement();
                    break;
                }
            }
            // The full list is forwarded whether or not any Uri matched.
            this.callback.E0((List) result);
            if (this.signalGenerator.J || this.forceReport) {
                for (Uri reportedUri : (List<Uri>) result) {
                    if (zzaa.r2(reportedUri, this.signalGenerator.S, this.signalGenerator.T)) {
                        // Matching Uris are reported after `zzaa.s2` adds `R` with value "1";
                        // other Uris are reported unchanged only when the Boolean read for `ak.F6`
                        // is true.
                        this.signalGenerator.H.a(zzaa.s2(reportedUri, this.signalGenerator.R, "1").toString(), null);
                    } else if (((Boolean) zzba.zzc().a(ak.F6)).booleanValue()) {
                        this.signalGenerator.H.a(reportedUri.toString(), null);
                    }
                }
            }
        } catch (RemoteException e) {
            // A RemoteException from the callback ends the work for this result, so no Uris are
            // reported after it.
            error = e;
            p30.zzh("", error);
        }
    }

    @Override // com.google.android.gms.internal.ads.jt1
    public final void m(Throwable error) {
        try {
            // `String.valueOf` turns a null message into the text "null", giving "Internal error:
            // null".
            this.callback.a("Internal error: ".concat(String.valueOf(error.getMessage())));
        } catch (RemoteException e) {
            p30.zzh("", e);
        }
    }
}
