/*
 * Binds one held target to several callbacks. A dialog-result listener requests the notification
 * permission. A function encodes a session event to bytes. A continuation starts two config loads
 * and combines them. An authorization listener launches a resolution intent. A failure listener
 * reports a sign-in error to a hidden activity. Each method casts the shared target to the type it
 * needs, so only the callback that matches the constructor argument may be invoked.
 */
package app.callbacks;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.credentials.playservices.HiddenActivity;
import androidx.fragment.app.j0_2;

import app.cloud.DriveBackupManager;
import app.settings.JStockPreferenceFragment;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.firebase.remoteconfig.internal.b_2;

import java.util.HashMap;

import org.ixraro.jstock.gui.AlertDialogFragment;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockFragmentActivity;

import v8.v_2;
import v8.w_2;

public final class EventHandler implements j5.e_2, j5.h_2, g3.g_2, DriveBackupManager.AuthorizationListener, j0_2 {
    public final Object target;

    public EventHandler(Object target) {
        this.target = target;
    }

    @Override
    public final void a(Bundle bundle, String str) {
        JStockPreferenceFragment jStockPreferenceFragment = (JStockPreferenceFragment) this.target;
        HashMap map = JStockPreferenceFragment.preferenceMap;
        // The dialog result arrives as a parcelable under this key. A positive click and a cancel
        // both launch the same permission request. Any other value, including null, reaches
        // GuiUtils.checkState(false).
        AlertDialogFragment.Result result = (AlertDialogFragment.Result) bundle.getParcelable("INTENT_EXTRA_RESULT");
        AlertDialogFragment.Result result2 = AlertDialogFragment.Result.POSITIVE_BUTTON_CLICKED;
        androidx.fragment.app.m_2 permissionLauncher = jStockPreferenceFragment.permissionRequestLauncher;
        if (result == result2) {
            permissionLauncher.a("android.permission.POST_NOTIFICATIONS");
        } else if (result == AlertDialogFragment.Result.CANCELED) {
            permissionLauncher.a("android.permission.POST_NOTIFICATIONS");
        } else {
            GuiUtils.checkState(false);
        }
    }

    @Override
    public final Object apply(Object obj) {
        v8.k_2 logger = (v8.k_2) this.target;
        v_2 sessionEvent = (v_2) obj;
        // The event is first encoded to a string by w_2.b and logged at debug level. It is then
        // turned into bytes using charset va.a_2.a, and those bytes are the function's result.
        String encoded = w_2.b.a(sessionEvent);
        Log.d("EventGDTLogger", "Session Event: ".concat(encoded));
        byte[] bytes = encoded.getBytes(va.a_2.a);
        return bytes;
    }

    @Override
    public final j5.i_2 d(Object obj) {
        q8.e_2 remoteConfig = (q8.e_2) this.target;
        j5.i_2<b_2> configTask1 = remoteConfig.d.b();
        j5.i_2<b_2> configTask2 = remoteConfig.e.b();
        // Both config tasks are started before they are combined. The continuation is given both
        // original tasks so it can read each result, and it is attached to the combined task on
        // executor remoteConfig.c.
        j5.i_2 allTasks = j5.l_2.g(configTask1, configTask2);
        q8.d_2 continuation = new q8.d_2(remoteConfig, configTask1, configTask2, 0);
        return allTasks.h(remoteConfig.c, continuation);
    }

    @Override
    public final void onAuthorized(AuthorizationResult authorizationResult) {
        JStockFragmentActivity jStockFragmentActivity = (JStockFragmentActivity) this.target;
        int i = JStockFragmentActivity.DEFAULT_CODE;
        // Nothing happens when the result is null, has no resolution, or carries no pending
        // intent. Request code 2 separates this launch from the one in ResultHandler, which uses
        // 1.
        if (authorizationResult != null && authorizationResult.hasResolution()) {
            PendingIntent pendingIntent = authorizationResult.getPendingIntent();
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                try {
                    // The outcome returns to the activity's result handling under request code 2.
                    // The fill-in intent is null and all flags are 0. A send failure is only
                    // logged.
                    jStockFragmentActivity.startIntentSenderForResult(intentSender, 2, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("JStockFragmentActivity", "", e);
                }
            }
        }
    }

    @Override
    public final void p(Exception exception) {
        HiddenActivity hiddenActivity = (HiddenActivity) this.target;
        int i = HiddenActivity.q;
        // GET_NO_CREDENTIALS is the default. It becomes GET_INTERRUPTED only for an API exception
        // whose status code is listed in u0.a_2.b.
        String str = "GET_NO_CREDENTIALS";
        if (exception instanceof com.google.android.gms.common.api.b_2) {
            if (u0.a_2.b.contains(((com.google.android.gms.common.api.b_2) exception).e.getStatusCode())) {
                str = "GET_INTERRUPTED";
            }
        }
        ResultReceiver resultReceiver = hiddenActivity.e;
        pa.i_2.b(resultReceiver);
        hiddenActivity.a(resultReceiver, str, "During get sign-in intent, failure response from one tap: " + exception.getMessage());
    }
}
