package credentials;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.cloud.DriveBackupManager;
import app.cloudfiles.SaveToCloudTaskFragment;

import com.google.android.gms.auth.api.identity.AuthorizationResult;

/**
 * Drive authorization asked for again by a cloud task fragment after a cancelled code 3. When the
 * user still has to grant access, the consent screen is started from the fragment with request
 * code 2 for a SaveToCloudTaskFragment and 1 otherwise (LoadFromCloudTaskFragment), the codes
 * their onActivityResult handles. A null result, or one needing no resolution, does nothing.
 */
public final class CredentialClearCallback implements DriveBackupManager.AuthorizationListener {
    public final Fragment fragment;

    public CredentialClearCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuthorized(@NonNull AuthorizationResult authorizationResult) {
        if (authorizationResult != null && authorizationResult.hasResolution()) {
            final PendingIntent pendingIntent = authorizationResult.getPendingIntent();
            if (pendingIntent != null) {
                final int requestCode = fragment instanceof SaveToCloudTaskFragment ? 2 : 1;
                try {
                    fragment.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // A send failure is only logged; the user sees no prompt and nothing retries.
                    Log.e(fragment.getClass().getSimpleName(), "", e);
                }
            }
        }
    }
}
