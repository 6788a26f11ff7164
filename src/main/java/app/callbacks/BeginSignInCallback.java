/*
 * Starts the one-tap sign-in screen carried by a BeginSignInResult from the hidden activity, using
 * the request code fixed at construction. If the intent sender cannot be sent, the failure goes
 * back through the activity's result receiver as GET_UNKNOWN, with the exception message appended.
 */
package app.callbacks;

import android.content.IntentSender;
import android.os.ResultReceiver;

import androidx.credentials.playservices.HiddenActivity;

import com.google.android.gms.auth.api.identity.BeginSignInResult;

import core.UnitResult;

import functions.Function1;

import runtime.Intrinsics;
import runtime.Lambda;

public final class BeginSignInCallback extends Lambda implements Function1 {
    public final HiddenActivity activity;

    public final int requestCode;

    public BeginSignInCallback(HiddenActivity activity, int requestCode) {
        super(1);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final Object invoke(Object obj) {
        HiddenActivity hiddenActivity = this.activity;
        BeginSignInResult result = (BeginSignInResult) obj;
        try {
            // Set before the launch is tried, so it remains true even when sending fails below.
            hiddenActivity.n = true;
            hiddenActivity.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), this.requestCode, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            ResultReceiver resultReceiver = hiddenActivity.e;
            Intrinsics.checkNotNull(resultReceiver);
            hiddenActivity.a(resultReceiver, "GET_UNKNOWN", "During begin sign in, one tap ui intent sender failure: " + e.getMessage());
        }
        // The unit value is returned on both paths; a failure reaches the caller only through the
        // receiver.
        return UnitResult.INSTANCE;
    }
}
