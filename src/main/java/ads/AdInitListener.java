package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Runs the action waiting for the ads SDK once its initialization completes. A null action is
 * ignored.
 */
public final class AdInitListener implements OnInitializationCompleteListener {
    public final Runnable action;

    public AdInitListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        if (action != null) {
            action.run();
        }
    }
}
