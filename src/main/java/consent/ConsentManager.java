/*
 * Keeps one process-wide holder of the User Messaging Platform consent state, created on the first
 * getInstance call. It also lets a screen open the privacy options form over its own activity.
 */
package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Holds the user's ads consent (User Messaging Platform) and shows its privacy options form.
 */
public final class ConsentManager {
    private static ConsentManager instance;

    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Synchronized, so two threads making the first call at once still build only one instance.
     */
    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the shared instance keeps no hold on the
            // context the caller passed in.
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public ConsentInformation getConsentInformation() {
        return consentInformation;
    }

    /** A form that fails to show is only logged. */
    public void showPrivacyOptionsForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                android.util.Log.w("ConsentManager", formError.getErrorCode() + ": " + formError.getMessage());
            }
        });
    }
}
