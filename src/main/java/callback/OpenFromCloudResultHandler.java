package callback;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;

import androidx.annotation.NonNull;

import app.cloud.DriveBackupManager;

import com.google.android.gms.auth.api.identity.AuthorizationResult;

import org.ixraro.jstock.gui.JStockFragmentActivity;

/**
 * Drive authorization for "open from cloud", asked for by the main screen. When the user still has to
 * grant access, the authorization screen is started with request code 1, and the main screen's
 * onActivityResult goes on once access is granted; when access is granted already, it goes on at
 * once. Request code 1 is open from cloud and 2 is save to cloud, which lets the main screen tell
 * the two apart.
 */
public final class OpenFromCloudResultHandler implements DriveBackupManager.AuthorizationListener {

    public final JStockFragmentActivity activity;

    public OpenFromCloudResultHandler(JStockFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthorized(@NonNull AuthorizationResult authorizationResult) {
        // Only a result that needs resolution and carries a pending intent starts it. A failed
        // send is only logged.
        if (authorizationResult != null && authorizationResult.hasResolution()) {
            final PendingIntent pendingIntent = authorizationResult.getPendingIntent();
            if (pendingIntent != null) {
                final IntentSender intentSender = pendingIntent.getIntentSender();
                try {
                    activity.startIntentSenderForResult(intentSender, 1, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("JStockFragmentActivity", "", e);
                }
            }
        } else if (authorizationResult != null) {
            activity.onActivityResult(1, Activity.RESULT_OK, null);
        }
    }
}
