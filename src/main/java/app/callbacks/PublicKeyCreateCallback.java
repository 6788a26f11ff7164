/*
 * Launches the public-key credential creation UI behind a PendingIntent from the hidden activity,
 * using the stored request code. If the intent sender cannot be sent, the activity's result
 * receiver gets CREATE_UNKNOWN along with the exception message.
 */
package app.callbacks;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.ResultReceiver;

import androidx.credentials.playservices.HiddenActivity;

import core.UnitResult;

import functions.Function1;

import runtime.Intrinsics;
import runtime.Lambda;

public final class PublicKeyCreateCallback extends Lambda implements Function1 {
    public final HiddenActivity activity;

    public final int requestCode;

    public PublicKeyCreateCallback(HiddenActivity activity, int requestCode) {
        super(1);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final Object invoke(Object obj) {
        HiddenActivity hiddenActivity = this.activity;
        PendingIntent pendingIntent = (PendingIntent) obj;
        // The pending intent is checked before the flag below is set.
        Intrinsics.checkNotNullParameter(pendingIntent, "result");
        try {
            // Set before the launch attempt, so it stays true even when the send throws.
            hiddenActivity.n = true;
            hiddenActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), this.requestCode, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            ResultReceiver resultReceiver = hiddenActivity.e;
            Intrinsics.checkNotNull(resultReceiver);
            hiddenActivity.a(resultReceiver, "CREATE_UNKNOWN", "During public key credential, found IntentSender failure on public key creation: " + e.getMessage());
        }
        // The unit value is returned on both paths; failures surface only through the receiver.
        return UnitResult.INSTANCE;
    }
}
