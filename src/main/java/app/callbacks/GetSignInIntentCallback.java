/*
 * Launches the sign-in UI behind a PendingIntent from the hidden activity, using the stored
 * request code. If the intent sender cannot be sent, GET_UNKNOWN and the exception message are
 * delivered through the activity's result receiver instead.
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

public final class GetSignInIntentCallback extends Lambda implements Function1 {
    public final HiddenActivity activity;

    public final int requestCode;

    public GetSignInIntentCallback(HiddenActivity activity, int requestCode) {
        super(1);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final Object invoke(Object obj) {
        HiddenActivity hiddenActivity = this.activity;
        PendingIntent result = (PendingIntent) obj;
        try {
            // Set before the launch attempt, so it stays true even when sending throws.
            hiddenActivity.n = true;
            hiddenActivity.startIntentSenderForResult(result.getIntentSender(), this.requestCode, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            ResultReceiver resultReceiver = hiddenActivity.e;
            Intrinsics.checkNotNull(resultReceiver);
            hiddenActivity.a(resultReceiver, "GET_UNKNOWN", "During get sign-in intent, one tap ui intent sender failure: " + e.getMessage());
        }
        // The unit value is returned whether the launch succeeded or failed.
        return UnitResult.INSTANCE;
    }
}
